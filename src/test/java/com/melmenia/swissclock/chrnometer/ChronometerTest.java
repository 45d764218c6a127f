/*
 * Drives the chronometer on its own, without a watch face host. It is sized for a 454 x 454
 * surface, then started, paused, resumed and reset through its two buttons. After each step the
 * main looper clock advances and one frame is drawn into a bitmap, which WatchFaceTest.shows
 * checks for the expected text. Elapsed time must leave out the paused span and carry 61.23
 * seconds over into 01:01.23.
 */
package com.melmenia.swissclock.chrnometer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;

import com.melmenia.swissclock.WatchFaceTest;
import com.melmenia.swissclock.WearHost;
import com.melmenia.swissclock.utility.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.melmenia.swissclock")
public class ChronometerTest {
    private final Bitmap frame = Bitmap.createBitmap(454, 454, Bitmap.Config.ARGB_8888);
    private Chronometer chronometer;

    /**
     * Advances the looper clock, draws one frame and compares it with the expected text; the other
     * arguments to shows are passed through as given.
     */
    private boolean showsAfter(long millis, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        chronometer.onDraw(new Canvas(frame), new Rect(0, 0, 454, 454));
        return WatchFaceTest.shows(frame, text, 90, -1, "00:00.00", 0xffffff);
    }

    @Test
    public void elapsedTimeLeavesOutPausesAndCountsMinutes() {
        WearHost.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        // Initialized before the chronometer is created, because freshProcess has just cleared the
        // singleton.
        PreferencesManager.initializeInstance(app);
        chronometer = Chronometer.getInstance(app, Calendar.getInstance());
        chronometer.onSurfaceChanged(1f, 454, 454);
        assertTrue(showsAfter(0, "00:00.00"));
        chronometer.onUpperButtonClick();
        assertTrue(showsAfter(61230, "01:01.23"));
        chronometer.onUpperButtonClick();
        // Five seconds spent paused leave the reading at 01:01.23; one second after resuming gives
        // 61.23 + 1 = 62.23 s, shown as 01:02.23.
        assertTrue(showsAfter(5000, "01:01.23"));
        chronometer.onUpperButtonClick();
        assertTrue(showsAfter(1000, "01:02.23"));
        // The lower button resets the display to zero.
        chronometer.onLowerButtonClick();
        assertTrue(showsAfter(0, "00:00.00"));
    }
}

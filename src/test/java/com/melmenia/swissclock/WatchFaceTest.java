/*
 * Robolectric tests that start the watch face through WearHost at a fixed time and check its drawn
 * pixels, preferences, wake lock, receivers and topic subscriptions. setUp pins the zone to UTC,
 * resets the process and switches the opening animation off. face() then moves the main looper's
 * clock to T, writes the given preferences and starts a new host. Pixels are compared with
 * expected colours by near, at and drawn, and text is matched glyph by glyph with shows.
 */
package com.melmenia.swissclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.ComplicationText;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melmenia.swissclock.config.ConfigWatchFaceUtil;
import com.melmenia.swissclock.utility.PreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.TimeZone;

/** The face run by its host. The app's clock follows Robolectric's (1970-01-01 UTC). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.melmenia.swissclock")
public class WatchFaceTest {
    /** 10:08:40: hour hand at 304 degrees, minute hand at 48, second ball near 240. */
    private static final long T = 36520000;
    /**
     * Preference key whose value "1" marks a premium user; several tests set it through face.
     */
    private static final String PREMIUM = "swissclock.melmenia.premium.user";
    /**
     * Reference colours as 0xRRGGBB, compared channel by channel by near. START is the colour at
     * (227, 110) while the chronograph is stopped.
     */
    private static final int BG = 0x202428, CHRONO_BG = 0x181c20, HAND = 0xf0f0f0, WINDOW = 0xf4f4f4, START = 0x2e7d32;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default zone as it was before setUp changes it; tearDown puts it back for other tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private PreferencesManager prefs;
    private WearHost host;

    @Before
    public void setUp() {
        // In UTC the hands and the date follow uptime directly, so T reads as 10:08:40.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        WearHost.freshProcess();
        PreferencesManager.initializeInstance(app);
        prefs = PreferencesManager.getInstance();
        // Off so each face is drawn complete from its first frames; openingAnimation turns it back
        // on.
        prefs.setValue("animation_status_value", "0");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private void face(String... values) {
        // Runs the paused main looper forward until uptime equals T, executing everything that
        // falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(T - SystemClock.uptimeMillis()));
        // values must come as key, value pairs.
        for (int i = 0; i < values.length; i += 2) {
            prefs.setValue(values[i], values[i + 1]);
        }
        host = new WearHost();
        // Gives the new face 32 ms to draw before any pixel is read.
        host.run(32);
    }

    /** The pixel at radius r along the clock angle deg (0 = 12 o'clock). */
    private int at(double deg, double r) {
        double a = Math.toRadians(deg);
        // 227 is the centre of the 454-pixel frame. Angle 90 with r = 100 gives (327, 227), and
        // angle 0 gives (227, 227 - r).
        return host.pixel((int) Math.round(227 + r * Math.sin(a)), (int) Math.round(227 - r * Math.cos(a)));
    }

    private static boolean near(int pixel, int rgb) {
        // s = 0, 8 and 16 select blue, green and red. Alpha is not compared, so a cleared pixel
        // can still be near a colour; drawn guards against that.
        for (int s = 0; s < 24; s += 8) {
            if (Math.abs((pixel >> s & 0xff) - (rgb >> s & 0xff)) > 3) return false;
        }
        return true;
    }

    private static double secondAngle() {
        // 0.006 degrees per millisecond makes 360 degrees a minute. At T, 36520000 % 60000 = 40000
        // ms, which gives 240 degrees.
        return SystemClock.uptimeMillis() % 60000 * 0.006;
    }

    /** Whether the frame shows exactly text, drawn in bold at size and x (-1: centred like sample). */
    public static boolean shows(Bitmap frame, String text, int size, float x, String sample, int rgb) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTypeface(Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), "fonts/helvetica_bold.ttf"));
        p.setTextSize(size);
        Rect r = new Rect();
        p.getTextBounds(sample, 0, sample.length(), r);
        Bitmap glyphs = Bitmap.createBitmap(454, 454, Bitmap.Config.ARGB_8888);
        // The text is drawn alone on a transparent 454 square, its left edge at x or centred by
        // the width of sample's bounds, with the baseline at 227 plus half of sample's height.
        new Canvas(glyphs).drawText(text, x < 0 ? 227 - r.width() / 2 : x, 227 + r.height() / 2, p);
        int inked = 0;
        // Scans rows 150 to 299 and columns 20 to 433. Each fully opaque glyph pixel must be
        // exactly rgb in the frame, and each fully transparent one must not be, while anti-aliased
        // edges are skipped.
        for (int y = 150; y < 300; y++) {
            for (int i = 20; i < 434; i++) {
                int a = Color.alpha(glyphs.getPixel(i, y));
                boolean colour = (frame.getPixel(i, y) & 0xffffff) == rgb;
                if (a == 255 && !colour || a == 0 && colour) return false;
                inked += a == 255 ? 1 : 0;
            }
        }
        // At least one opaque glyph pixel is required, so empty text never matches.
        return inked > 0;
    }

    private boolean showsChrono(String text) {
        // Chronograph text is size 90, white, and centred as wide as "00:00.00".
        return shows(host.screen, text, 90, -1, "00:00.00", 0xffffff);
    }

    private boolean showsDate(String day) {
        // Date digits are size 38, colour 0x202020, with the left edge at x = 352.
        return shows(host.screen, day, 38, 352, day, 0x202020);
    }

    private void putTheme(int theme) {
        GoogleApiClient client = new GoogleApiClient.Builder(app).addApi(Wearable.API).build();
        client.connect();
        // A fresh client is built on each call, and 16 ms lets it connect before the write.
        host.run(16);
        DataMap config = new DataMap();
        config.putInt("THEME_ID", theme);
        // The stored map is fetched first, so only THEME_ID changes; the following 32 ms let the
        // face receive and apply it.
        ConfigWatchFaceUtil.overwriteKeysInConfigDataMap(client, config);
        host.run(32);
    }

    private static ComplicationData data(int type, String text) {
        // A null text passes null as the short text, as the TYPE_EMPTY and TYPE_NO_PERMISSION
        // cases here use.
        return new ComplicationData.Builder(type).setShortText(text == null ? null : ComplicationText.plainText(text)).build();
    }

    @Test
    public void analogWatch() {
        face();
        assertTrue(near(host.pixel(10, 10), BG));
        // At T the hour hand lies at 304 degrees, radius 80.
        assertTrue(near(at(304, 80), HAND));
        assertTrue(near(host.pixel(161, 197), 0x505254));
        assertTrue(near(at(48, 150), HAND));
        // The blue second ball sits at radius 197 on the current second angle.
        assertTrue(near(at(secondAngle(), 197), 0x2196f3));
        assertTrue(showsDate("01"));

        // Moves uptime to 86399500, 500 ms before the end of the first day. The date still reads
        // 01 after 32 ms and reads 02 once 600 ms more carry it past midnight.
        SystemClock.sleep(86399500 - SystemClock.uptimeMillis());
        host.run(32);
        assertTrue(showsDate("01"));
        host.run(600);
        assertTrue(showsDate("02"));

        // With the date off, background shows where the date window was.
        prefs.setValue("user_date_value", "0");
        host.run(32);
        assertTrue(near(host.pixel(344, 227), BG));
    }

    @Test
    public void openingAnimation() {
        face("animation_status_value", "1");
        // On the first frames the opening animation shows 0x1e1e1e at (227, 400) and no hour hand;
        // 2500 ms later both match the plain face.
        assertTrue(near(host.pixel(227, 400), 0x1e1e1e));
        assertTrue(near(at(304, 80), BG));
        host.run(2500);
        assertTrue(near(host.pixel(227, 400), BG));
        assertTrue(near(at(304, 80), HAND));
    }

    /** Whether the pixel is opaque and near rgb: drawn on the frame, not cleared. */
    private static boolean drawn(int pixel, int rgb) {
        return Color.alpha(pixel) == 255 && near(pixel, rgb);
    }

    @Test
    public void ambient() {
        face();
        host.engine.onAmbientModeChanged(true);
        host.run(100);
        // Alpha 0 means the frame was cleared to transparent rather than painted with the
        // background.
        assertEquals(0, Color.alpha(host.pixel(10, 10)));
        assertTrue(drawn(host.pixel(227, 16), 0x909090));
        // In ambient the hands are drawn opaque black and the second ball is not drawn at all.
        assertTrue(drawn(at(304, 80), 0));
        assertTrue(drawn(at(48, 150), 0));
        assertEquals(0, Color.alpha(at(secondAngle(), 197)));

        // Low-bit ambient plus a time tick still leaves the background cleared.
        Bundle lowBit = new Bundle();
        lowBit.putBoolean(CanvasWatchFaceService.PROPERTY_LOW_BIT_AMBIENT, true);
        host.engine.onPropertiesChanged(lowBit);
        host.engine.onTimeTick();
        host.run(100);
        assertEquals(0, Color.alpha(host.pixel(10, 10)));

        // Leaving ambient brings back the blue second ball.
        host.engine.onAmbientModeChanged(false);
        host.run(100);
        assertTrue(drawn(at(secondAngle(), 197), 0x2196f3));
    }

    @Test
    public void tapCrossFadesToChronographAndBack() {
        face();
        host.tap(227, 227);
        host.run(320);
        // 320 ms into the fade the pixel is neither background nor START, so both screens are
        // blended; 800 ms after the tap the chronograph screen is complete.
        int mid = host.pixel(227, 110);
        assertFalse(near(mid, BG) || near(mid, START));
        host.run(500);
        assertTrue(near(host.pixel(10, 10), CHRONO_BG));
        assertTrue(near(host.pixel(227, 110), START));

        // A tap at (60, 227) on the chronograph screen returns to the watch face within 800 ms.
        host.tap(60, 227);
        host.run(800);
        assertTrue(near(host.pixel(10, 10), BG));
        assertTrue(near(at(secondAngle(), 197), 0x2196f3));
    }

    @Test
    public void chronograph() {
        face(PREMIUM, "1");
        host.tap(227, 227);
        host.run(800);
        // A tap at (227, 56) starts the chronograph; 3200 ms later it reads 00:03.20 and the
        // button shows 0xef6c00.
        host.tap(227, 56);
        host.run(3200);
        assertTrue(showsChrono("00:03.20"));
        assertTrue(near(host.pixel(227, 110), 0xef6c00));
        // Ticks sit 6 degrees apart at radius 214. After 3.2 s, ticks 1 to 3 are lit and tick 4 is
        // not.
        for (int tick = 1; tick <= 4; tick++) {
            assertEquals(tick < 4, near(at(tick * 6, 214), 0x2196f3));
        }

        // A second tap on the same spot stops it: 1600 ms later the time has not moved and the
        // button is back to START.
        host.tap(227, 56);
        host.run(1600);
        assertTrue(showsChrono("00:03.20"));
        assertTrue(near(host.pixel(227, 110), START));

        // A tap at (227, 398) resets the reading to 00:00.00 and clears the first tick.
        host.tap(227, 398);
        host.run(32);
        assertTrue(showsChrono("00:00.00"));
        assertFalse(near(at(6, 214), 0x2196f3));
    }

    @Test
    public void tapHitAreasAndPremiumButtons() {
        face();
        // Without premium, taps 111 pixels left, right, above and below the centre leave the watch
        // face showing.
        for (int[] p : new int[][]{{116, 227}, {337, 227}, {227, 116}, {227, 337}}) {
            host.tap(p[0], p[1]);
            host.run(400);
            assertTrue(near(host.pixel(227, 110), BG));
        }
        host.tap(227, 227);
        host.run(800);
        // On the chronograph screen, each tap on the buttons at (227, 125) and (227, 329) answers
        // with exactly one toast and does not start anything.
        for (int[] p : new int[][]{{227, 125}, {227, 329}}) {
            host.tap(p[0], p[1]);
            host.run(400);
            assertTrue(near(host.pixel(227, 110), START));
            // replaceAll folds the toast's line breaks into single spaces before comparing.
            assertEquals("Chronograph is a premium feature", ShadowToast.getTextOfLatestToast().replaceAll("\\s+", " "));
        }
        assertEquals(2, ShadowToast.shownToastCount());
        // A tap at (227, 140) returns to the watch face.
        host.tap(227, 140);
        host.run(800);
        assertTrue(near(host.pixel(227, 110), BG));
    }

    @Test
    public void tapFeedback() {
        face();
        host.tap(116, 227);
        host.run(16);
        // Right after a tap the red channel at the tap point is above 150; 13 frames of 16 ms, 208
        // ms, later the background is back.
        assertTrue((host.pixel(116, 227) >> 16 & 0xff) > 150);
        host.run(16 * 13);
        assertTrue(near(host.pixel(116, 227), BG));
    }

    @Test
    public void complications() {
        face(PREMIUM, "1");
        Intent action = new Intent("tap.right");
        // Id 1 gets short text 42 with its own tap action, and id 2 gets a missing-permission
        // state.
        host.engine.onComplicationDataUpdate(1, new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT)
                .setShortText(ComplicationText.plainText("42"))
                .setTapAction(PendingIntent.getActivity(app, 0, action, PendingIntent.FLAG_IMMUTABLE)).build());
        host.engine.onComplicationDataUpdate(2, data(ComplicationData.TYPE_NO_PERMISSION, null));
        host.run(32);
        // With text present, (300, 227) shows 0x303a44, the window at (410, 227) shows background
        // instead of WINDOW, and some white text pixels lie between x = 320 and 354.
        assertTrue(near(host.pixel(300, 227), 0x303a44));
        assertTrue(near(host.pixel(410, 227), BG));
        int white = 0;
        for (int x = 320; x < 355; x++) {
            white += near(host.pixel(x, 227), 0xffffff) ? 1 : 0;
        }
        assertTrue(white > 0);

        // A tap on the right location fires id 1's own action. A tap on the top location, where
        // the only missing-permission data went, starts the permission request.
        host.tap(337, 227);
        assertEquals("tap.right", shadowOf(app).getNextStartedActivity().getAction());
        host.tap(227, 116);
        assertEquals(ComplicationHelperActivity.ACTION_PERMISSION_REQUEST_ONLY,
                shadowOf(app).getNextStartedActivity().getAction());

        // Empty data on id 1 brings the window back.
        host.engine.onComplicationDataUpdate(1, data(ComplicationData.TYPE_EMPTY, null));
        host.run(32);
        assertTrue(near(host.pixel(410, 227), WINDOW));
    }

    @Test
    public void notPremiumBlanksComplications() {
        face();
        // Without premium, incoming complication data resets should_show_complication to 0 and
        // keeps the window visible.
        prefs.setValue("should_show_complication", "1");
        host.engine.onComplicationDataUpdate(1, data(ComplicationData.TYPE_SHORT_TEXT, "42"));
        host.run(32);
        assertEquals("0", prefs.getValue("should_show_complication"));
        assertTrue(near(host.pixel(410, 227), WINDOW));
    }

    @Test
    public void settingsReachTheFace() {
        face(PREMIUM, "1");
        // Both the stored theme id and the data item carry 513, and with that theme the second
        // ball turns 0x43a047.
        prefs.setValue("user_theme_id", "513");
        putTheme(513);
        assertTrue(near(at(secondAngle(), 197), 0x43a047));
    }

    @Test
    public void configBlanksComplicationsOutsideRangeOrWithoutPremium() {
        face();
        // Each case is {premium, free_trial, theme id, expected flag}. A premium user keeps
        // complications at 899 but not at 900 or -1; a free trial keeps them at 513; with neither,
        // 512 loses them.
        Object[][] cases = {{"1", "0", 899, "1"}, {"1", "0", 900, "0"}, {"1", "0", -1, "0"},
                {"0", "1", 513, "1"}, {"0", "0", 512, "0"}};
        for (Object[] c : cases) {
            prefs.setValue(PREMIUM, (String) c[0]);
            prefs.setValue("free_trial", (String) c[1]);
            // 16 ms lets the face see the new premium and trial values before the theme is
            // written.
            host.run(16);
            // The flag is reset to 1 before each write, so every case starts from the same state.
            prefs.setValue("should_show_complication", "1");
            putTheme((Integer) c[2]);
            assertEquals(c[3], prefs.getValue("should_show_complication"));
        }
    }

    @Test
    public void wakeLock() {
        // screen_time 5 keeps the lock about 5 s: it is still held at 4900 ms and released by 5100
        // ms.
        face("screen_time", "5");
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        SystemClock.sleep(4900);
        assertTrue(lock.isHeld());
        SystemClock.sleep(200);
        assertFalse(lock.isHeld());

        // On the chronograph screen the lock stays held past 60 s, including across a theme
        // change.
        host.tap(227, 227);
        host.run(16);
        SystemClock.sleep(60000);
        assertTrue(lock.isHeld());
        putTheme(512);
        SystemClock.sleep(60000);
        assertTrue(lock.isHeld());
        // Hiding the face releases the lock and showing it again takes it back. Ambient releases
        // it, and a theme change while in ambient does not take it again.
        host.engine.onVisibilityChanged(false);
        assertFalse(lock.isHeld());
        host.engine.onVisibilityChanged(true);
        host.run(32);
        SystemClock.sleep(60000);
        assertTrue(lock.isHeld());
        host.engine.onAmbientModeChanged(true);
        assertFalse(lock.isHeld());
        putTheme(513);
        assertFalse(lock.isHeld());
    }

    @Test
    public void timeZoneMovesTheHands() {
        face();
        Intent changed = new Intent(Intent.ACTION_TIMEZONE_CHANGED);
        // The zone changes before the broadcast, so the face reads GMT+6 when it receives it:
        // 10:08:40 becomes 16:08:40, and the hour hand moves from 304 to 124 degrees.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+06:00"));
        app.sendBroadcast(changed);
        host.run(32);
        assertTrue(near(at(124, 80), HAND));
        assertFalse(near(at(304, 80), HAND));
        // Becoming invisible unregisters the time-zone receiver.
        host.engine.onVisibilityChanged(false);
        assertTrue(shadowOf(app).getReceiversForIntent(changed).isEmpty());
    }

    @Test
    public void topicSubscriptions() throws Exception {
        // test_topic is subscribed before the face starts; afterwards only watchface and
        // swissclock remain, in that order.
        FirebaseMessaging.getInstance().subscribeToTopic("test_topic");
        face();
        // Reads the private field mSubscribedTopics by reflection.
        Field topics = FirebaseMessaging.class.getDeclaredField("mSubscribedTopics");
        topics.setAccessible(true);
        assertEquals(Arrays.asList("watchface", "swissclock"),
                Arrays.asList(((Collection<?>) topics.get(FirebaseMessaging.getInstance())).toArray()));
    }

    @Test
    public void muteModeRedrawsOnce() {
        face();
        host.engine.onAmbientModeChanged(true);
        host.run(100);
        // In ambient, two identical changes to INTERRUPTION_FILTER_NONE add exactly one frame, so
        // repeating the same filter does not redraw.
        int frames = host.frames;
        host.engine.onInterruptionFilterChanged(CanvasWatchFaceService.INTERRUPTION_FILTER_NONE);
        host.run(100);
        host.engine.onInterruptionFilterChanged(CanvasWatchFaceService.INTERRUPTION_FILTER_NONE);
        host.run(100);
        assertEquals(frames + 1, host.frames);
    }
}

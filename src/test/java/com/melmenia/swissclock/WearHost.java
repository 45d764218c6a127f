/*
 * Hosts MyWatchFace without a device. The constructor builds the service and asks it for its
 * engine. It then calls the engine's onCreate, onPropertiesChanged, onSurfaceChanged and
 * onVisibilityChanged in that order, passing a SurfaceHolder whose canvas draws into the shared
 * screen bitmap. Tests then advance the main looper with run, send taps with tap and read what was
 * drawn with pixel, while frames counts every canvas lock. freshProcess resets static state by
 * reflection, and the tests in this document call it in setUp before any host or activity is
 * built, so singletons from an earlier test do not leak into the next.
 */
package com.melmenia.swissclock;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.wearable.DataApi;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melmenia.swissclock.animation.RadialAnimation;
import com.melmenia.swissclock.animation.RadialTranslate;
import com.melmenia.swissclock.chrnometer.Chronometer;
import com.melmenia.swissclock.utility.PreferencesManager;
import com.melmenia.swissclock.utility.WakeLockManager;
import com.melmenia.swissclock.watch.Watch;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;

/**
 * Plays Wear OS's part for the watch face under Robolectric: creates the service and its engine,
 * hands the engine a 454 x 454 screen backed by a Bitmap, drives its lifecycle and runs frames.
 */
public class WearHost {
    /**
     * Side of the square screen in pixels; it sizes the bitmap and the surface frame, and other
     * tests reuse it to lay views out at watch size.
     */
    public static final int SIZE = 454;

    /**
     * Every canvas handed out by BitmapHolder wraps this one bitmap, so each frame is drawn over
     * the previous one in place and pixel reads the latest result.
     */
    public final Bitmap screen = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
    public final MyWatchFace service;
    public final CanvasWatchFaceService.Engine engine;
    /** Frames drawn so far. */
    public int frames;

    /**
     * Clears the process-wide singletons so that each run starts as a fresh process would.
     */
    public static void freshProcess() {
        try {
            // Each pair names a class and one of its static fields; int fields are set to 10 and
            // all others to null, since null cannot be stored in a primitive field.
            for (Object[] field : new Object[][]{{Watch.class, "watch"}, {Chronometer.class, "chronometer"},
                    {WakeLockManager.class, "wakeLockManager"}, {PreferencesManager.class, "sInstance"},
                    {RadialAnimation.class, "radialAnimation"}, {RadialTranslate.class, "radialTranslate"},
                    {FirebaseMessaging.class, "sInstance"}, {MyWatchFace.class, "SCREEN_TIME"}}) {
                // getDeclaredField only finds fields declared on that exact class, so a renamed or
                // inherited field throws NoSuchFieldException, which is turned into an
                // AssertionError below.
                Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
                f.setAccessible(true);
                f.set(null, f.getType() == int.class ? (Object) 10 : null);
            }
            ((Map<?, ?>) staticField(DataApi.class, "sItems")).clear();
            ((Collection<?>) staticField(DataApi.class, "sListeners")).clear();
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test at once instead of letting it run with stale static
            // state.
            throw new AssertionError(e);
        }
        // Owned purchases registered through addOwnedPurchaseForTest are dropped too, so each test
        // starts owning nothing.
        BillingClient.clearOwnedPurchasesForTest();
    }

    /**
     * Reads a static field by reflection, bypassing access checks; passing null to Field.get works
     * only because the field is static.
     */
    public static Object staticField(Class<?> type, String name) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Creates the service and engine as Wear OS does and makes the face visible.
     */
    public WearHost() {
        // setupService creates the service and runs its onCreate, so the engine below is built
        // from a created service.
        service = Robolectric.setupService(MyWatchFace.class);
        engine = service.onCreateEngine();
        SurfaceHolder holder = new BitmapHolder();
        // The calls follow the order the system uses: creation with the holder, properties (an
        // empty Bundle, so every flag reads as false), surface size, then visibility.
        engine.onCreate(holder);
        engine.onPropertiesChanged(new Bundle());
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, SIZE, SIZE);
        engine.onVisibilityChanged(true);
    }

    /** Lets the main looper run frames and posted work for the given time. */
    public void run(long millis) {
        // idleFor advances the paused main looper's clock and runs each message that falls due in
        // that window, so run(1000) fires redraws and timers posted up to one second ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public void tap(int x, int y) {
        // Sends a completed tap, not a touch-down or a cancel, at screen coordinates; the last
        // argument is the event time, here 0.
        engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, x, y, 0);
    }

    /**
     * Returns the packed ARGB colour from the last drawn frame; x and y must lie in 0..453 or
     * getPixel throws.
     */
    public int pixel(int x, int y) {
        return screen.getPixel(x, y);
    }

    /**
     * Minimal holder: callbacks, sizes and formats are ignored, and lockCanvas is the only member
     * with an effect.
     */
    private class BitmapHolder implements SurfaceHolder {
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        /**
         * Counts a frame on every lock, whether or not the caller later posts it, and returns a
         * new Canvas over the shared bitmap.
         */
        @Override public Canvas lockCanvas() { frames++; return new Canvas(screen); }
        /**
         * The dirty rectangle is ignored, so a partial redraw still gets the whole bitmap and
         * still counts as a frame.
         */
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, SIZE, SIZE); }
        /**
         * No real Surface exists, so callers asking for one get null.
         */
        @Override public Surface getSurface() { return null; }
    }
}

// Stand-in for android.support.wearable.watchface.CanvasWatchFaceService (Wear support library):
// the host side of a canvas watch face. Whoever plays Wear OS (a start class, tests) supplies the
// SurfaceHolder and calls the engine's lifecycle methods.
package android.support.wearable.watchface;

import android.app.Service;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.wearable.complications.ComplicationData;
import android.view.SurfaceHolder;

public class CanvasWatchFaceService extends Service {

    public static final int TAP_TYPE_TOUCH = 0;
    public static final int TAP_TYPE_TOUCH_CANCEL = 1;
    public static final int TAP_TYPE_TAP = 2;

    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
    public static final String PROPERTY_BURN_IN_PROTECTION = "burn_in_protection";

    public static final int INTERRUPTION_FILTER_ALL = 1;
    public static final int INTERRUPTION_FILTER_PRIORITY = 2;
    public static final int INTERRUPTION_FILTER_NONE = 3;

    /** Delay of a requested frame, about one display refresh. */
    private static final long FRAME_DELAY_MS = 16;

    @Override
    public IBinder onBind(Intent intent) {
        // Gives null, where the library's service, a WallpaperService underneath, returns the
        // binder through which the system drives its engines.
        return null;
    }

    public Engine onCreateEngine() {
        return new Engine();
    }

    public class Engine {

        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private SurfaceHolder mSurfaceHolder;
        private boolean mVisible;
        private boolean mFrameScheduled;
        private WatchFaceStyle mWatchFaceStyle;
        private int[] mActiveComplicationIds = new int[0];

        private final Runnable mDrawFrame = new Runnable() {
            @Override
            public void run() {
                mFrameScheduled = false;
                drawFrame();
            }
        };

        public Engine() {
        }

        public void onCreate(SurfaceHolder holder) {
            mSurfaceHolder = holder;
        }

        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
        }

        public void onTimeTick() {
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }

        public void onComplicationDataUpdate(int watchFaceComplicationId, ComplicationData data) {
        }

        public void onTapCommand(int tapType, int x, int y, long eventTime) {
        }

        public void onDestroy() {
            mHandler.removeCallbacks(mDrawFrame);
            mFrameScheduled = false;
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        public boolean isVisible() {
            return mVisible;
        }

        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
            // The style is only stored, while the library hands it on to the system.
            mWatchFaceStyle = watchFaceStyle;
        }

        public void setActiveComplications(int... watchFaceComplicationIds) {
            // Only a copy of the ids is kept, while the library also tells the system which
            // complications to send data for.
            mActiveComplicationIds = watchFaceComplicationIds.clone();
        }

        /**
         * Schedules one frame on the main looper about 16 ms later. Further calls before that frame
         * is drawn add nothing.
         */
        public void invalidate() {
            if (mFrameScheduled) {
                return;
            }
            mFrameScheduled = true;
            mHandler.postDelayed(mDrawFrame, FRAME_DELAY_MS);
        }

        private void drawFrame() {
            SurfaceHolder holder = mSurfaceHolder;
            if (holder == null) {
                return;
            }
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                onDraw(canvas, holder.getSurfaceFrame());
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}

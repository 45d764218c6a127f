/*
 * Lazily creates one shared screen-dim wake lock and lets callers hold it for a timed period or
 * indefinitely, or release it. The Context from the first getInstance call is the one used.
 */
package com.melmenia.swissclock.utility;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class WakeLockManager {

    private final String TAG = getClass().getSimpleName();
    private PowerManager.WakeLock wakeLock;
    private static WakeLockManager wakeLockManager = null;
    private Context context;

    private WakeLockManager(Context context) {
        this.context = context;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "WatchFaceWakelockTag");
    }

    public static WakeLockManager getInstance(Context context) {
        if (wakeLockManager == null) {
            wakeLockManager = new WakeLockManager(context);
        }
        return wakeLockManager;
    }

    public void setWatch(int screenTime) {
            // screenTime is in seconds: 15 becomes a 15000 ms timeout, while -1 maps to just 10
            // ms.
            wakeLock.acquire(screenTime == -1 ? 10 : (screenTime * 1000));
    }

    public void keepScreenOn() {
        wakeLock.acquire();
    }

    public void releaseWakeLock(){
        // Releasing an unheld lock throws. The lock is reference counted by default, so this
        // single release undoes only one acquire.
        if(wakeLock.isHeld()) {
            wakeLock.release();
            Log.i(TAG, "Wake lock releasing");
        }
    }
}

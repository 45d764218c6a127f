package com.melmenia.open.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast that replaces the one still showing, so repeated taps do not queue toasts.
 */
public enum RepeatSafeToast {
    INSTANCE;

    private Toast toast;

    public void show(Context context, String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }
}

/*
 * Decodes drawable resources and resizes bitmaps by a factor, using the factor given at
 * construction unless a call passes its own. Each single-argument overload forwards to its
 * two-argument twin.
 */
package com.melmenia.swissclock.utility;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UiUtility {

    private Resources resources;
    private float scale = 1f;

    public UiUtility(Resources resources, float scale) {
        this.resources = resources;
        this.scale = scale;
    }

    public Bitmap getScaledBitmapFromRes(int drawable) {
        return getScaledBitmapFromRes(drawable, scale);
    }

    public Bitmap getScaledBitmapFromRes(int drawable, float scale) {
        return getScaledBitmap(BitmapFactory.decodeResource(resources, drawable), scale);
    }

    public Bitmap getScaledBitmap(Bitmap bitmap) {
        return getScaledBitmap(bitmap, scale);
    }

    public Bitmap getScaledBitmap(Bitmap bitmap, float scale) {
        // Sizes truncate toward zero: a 101x50 bitmap at 0.5 becomes 50x25, and a result of 0
        // makes createScaledBitmap throw.
        int newWidth = (int) (bitmap.getWidth() * scale);
        int newHeight = (int) (bitmap.getHeight() * scale);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}

/*
 * Serves as a row in a wearable list: after inflation it finds the CircledImageView with id color.
 * The list's center-proximity callbacks then switch that circle between two dimension-resource
 * radii and slide the row sideways. onFinishInflate must run before either callback, since both
 * dereference mCircle.
 */
package com.melmenia.swissclock.utility;

import android.content.Context;
import android.graphics.Color;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.WearableListView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melmenia.swissclock.R;

/**
 * The layout that holds the views in WearableListView items. Shifts the item and enlarges its
 * circle when it reaches the center of the list.
 */
public class WearableListItemLayout extends LinearLayout implements WearableListView.OnCenterProximityListener {

    private CircledImageView mCircle;
    private float mSmallCircleRadius;
    private float mBigCircleRadius;
    private final int mUnselectedCircleColor;
    private final int mSelectedCircleColor;

    private static final float NO_X_TRANSLATION = 0f;
    /**
     * Pixels the centered row moves right; translation is relative to the laid-out position, so
     * animating back to 0 restores it.
     */
    private static final float X_TRANSLATION = 20f;
    private static final float NO_ALPHA = 1f;
    private static final float PARTIAL_ALPHA = 1f;

    public WearableListItemLayout(Context context) {
        // Both shorter constructors chain to the three-argument one, so colors and radii are
        // loaded however the view is created.
        this(context, null);
    }

    public WearableListItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WearableListItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mUnselectedCircleColor = Color.parseColor("#434343");
        mSelectedCircleColor = Color.parseColor("#434343");
        // getDimensionPixelSize converts the dimension for the screen density and rounds it to
        // whole pixels before it is stored as a float.
        mSmallCircleRadius = getResources().getDimensionPixelSize(R.dimen.small_circle_radius);
        mBigCircleRadius = getResources().getDimensionPixelSize(R.dimen.big_circle_radius);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Defined in the layout file for list items
        mCircle = (CircledImageView) findViewById(R.id.color);
    }

    @Override
    public void onCenterPosition(boolean animate) {
        if (animate) {
            // The slide happens only when animate is true; otherwise the row keeps whatever
            // translation it had.
            animate().translationX(X_TRANSLATION).setDuration(500).start();
        }
        // The radius changes instantly whether or not animate is set.
        mCircle.setCircleRadius(mBigCircleRadius);
    }

    @Override
    public void onNonCenterPosition(boolean animate) {
        if (animate) {
            animate().translationX(NO_X_TRANSLATION).setDuration(500).start();
        }
        // The small radius is restored immediately, even while the slide back is still animating.
        mCircle.setCircleRadius(mSmallCircleRadius);
    }
}

package com.melmenia.swissclock.utility;

import android.support.wearable.view.WearableListView;
import android.support.wearable.view.WearableRecyclerView;
import android.view.View;

/**
 * Tells each row that listens for it whether it sits at the list's vertical centre, so that
 * WearableListItemLayout enlarges and shifts the centred row.
 */
public class OffsettingHelper extends WearableRecyclerView.OffsettingHelper {

    @Override
    public void updateChild(View child, WearableRecyclerView parent) {
        if (!(child instanceof WearableListView.OnCenterProximityListener)) {
            return;
        }
        WearableListView.OnCenterProximityListener listener = (WearableListView.OnCenterProximityListener) child;
        int centerY = parent.getHeight() / 2;
        if (child.getTop() <= centerY && child.getBottom() > centerY) {
            listener.onCenterPosition(true);
        } else {
            listener.onNonCenterPosition(true);
        }
    }
}

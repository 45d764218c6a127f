// Stand-in for android.support.wearable.view.WearableListView (Wear support library): a
// RecyclerView for watch lists. The project uses only its ViewHolder and OnCenterProximityListener
// types; the centre notifications come from the project's own OffsettingHelper.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class WearableListView extends RecyclerView {

    public WearableListView(Context context) {
        this(context, null);
    }

    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Implemented by item views that react to reaching or leaving the centre of the list. */
    public interface OnCenterProximityListener {
        void onCenterPosition(boolean animate);

        void onNonCenterPosition(boolean animate);
    }
}

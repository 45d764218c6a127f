// Stand-in for android.support.wearable.view.WearableRecyclerView (Wear support library): a
// vertical RecyclerView for round screens. It sets its own vertical LinearLayoutManager, can pad
// itself so the first and last items reach the centre, and hands every child to an
// OffsettingHelper after each layout and scroll.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WearableRecyclerView extends RecyclerView {

    private OffsettingHelper mOffsettingHelper;
    private boolean mCenterEdgeItems;
    /** The centring padding is to be worked out from the first laid-out row. */
    private boolean mCenteringPending;
    private float mBezelWidth;
    private int mOriginalPaddingTop = -1;
    private int mOriginalPaddingBottom = -1;

    private final Runnable mApplyCenteringPadding = new Runnable() {
        @Override
        public void run() {
            applyCenteringPadding();
        }
    };

    public WearableRecyclerView(Context context) {
        this(context, null);
    }

    public WearableRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WearableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * When true, the list pads its top and bottom so that its first and last items can be
     * scrolled to the centre.
     */
    public void setCenterEdgeItems(boolean isEnabled) {
        mCenterEdgeItems = isEnabled;
        mCenteringPending = isEnabled;
        if (!isEnabled && mOriginalPaddingTop >= 0) {
            setPadding(getPaddingLeft(), mOriginalPaddingTop, getPaddingRight(),
                    mOriginalPaddingBottom);
            mOriginalPaddingTop = -1;
            mOriginalPaddingBottom = -1;
        }
        requestLayout();
    }

    public void setBezelWidth(float fraction) {
        mBezelWidth = fraction;
    }

    public void setOffsettingHelper(OffsettingHelper offsettingHelper) {
        mOffsettingHelper = offsettingHelper;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mCenteringPending && getChildCount() > 0) {
            // Padding changes relayout the list, which is not taken up from inside a layout pass.
            removeCallbacks(mApplyCenteringPadding);
            post(mApplyCenteringPadding);
        }
        updateChildren();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenteringPending = mCenterEdgeItems;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        updateChildren();
    }

    private int centeringPadding() {
        return Math.max(0, (getHeight() - getChildAt(0).getHeight()) / 2);
    }

    private void applyCenteringPadding() {
        if (!mCenteringPending || getChildCount() == 0) {
            return;
        }
        mCenteringPending = false;
        if (mOriginalPaddingTop < 0) {
            mOriginalPaddingTop = getPaddingTop();
            mOriginalPaddingBottom = getPaddingBottom();
        }
        int padding = centeringPadding();
        int firstPosition = getChildAdapterPosition(getChildAt(0));
        setClipToPadding(false);
        setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
        // Without this the list keeps its first row where it was, above the new padding.
        if (firstPosition != NO_POSITION) {
            scrollToPosition(firstPosition);
        }
    }

    private void updateChildren() {
        if (mOffsettingHelper == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            mOffsettingHelper.updateChild(getChildAt(i), this);
        }
    }

    /** Adjusts each child, for instance by its distance from the centre of the list. */
    public abstract static class OffsettingHelper {
        public abstract void updateChild(View child, WearableRecyclerView parent);
    }
}

// Stand-in for android.support.wearable.view.SwipeDismissFrameLayout (Wear support library): a
// FrameLayout dismissed by a rightward swipe. A clearly horizontal rightward drag past the touch
// slop starts the swipe; released past a third of the width it dismisses, otherwise it is
// cancelled. Taps and vertical drags still go to the children.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeDismissFrameLayout extends FrameLayout {

    private final List<Callback> mCallbacks = new ArrayList<>();
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /** A gesture is being watched: it went down here and has not turned into a vertical drag. */
    private boolean mTracking;
    private boolean mSwiping;

    public SwipeDismissFrameLayout(Context context) {
        this(context, null);
    }

    public SwipeDismissFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeDismissFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addCallback(Callback callback) {
        if (callback == null) {
            throw new NullPointerException("addCallback called with null callback");
        }
        mCallbacks.add(callback);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkSwipeStart(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
            default:
                break;
        }
        return mSwiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                checkSwipeStart(ev);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean wasSwiping = mSwiping;
                boolean dismissed = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && ev.getX() - mDownX > getWidth() / 3f;
                reset();
                if (wasSwiping) {
                    for (Callback callback : new ArrayList<>(mCallbacks)) {
                        if (dismissed) {
                            callback.onDismissed(this);
                        } else {
                            callback.onSwipeCancelled();
                        }
                    }
                }
                return true;
            }
            default:
                return true;
        }
    }

    private void startTracking(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTracking = true;
        mSwiping = false;
    }

    private void checkSwipeStart(MotionEvent ev) {
        if (!mTracking || mSwiping) {
            return;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (dx > mTouchSlop && dx > Math.abs(dy)) {
            mSwiping = true;
            for (Callback callback : new ArrayList<>(mCallbacks)) {
                callback.onSwipeStart();
            }
        } else if (Math.abs(dy) > mTouchSlop || -dx > mTouchSlop) {
            // A vertical or leftward drag belongs to the children for the rest of the gesture.
            mTracking = false;
        }
    }

    private void reset() {
        mTracking = false;
        mSwiping = false;
    }

    /** Told of the stages of a dismissal. */
    public abstract static class Callback {
        public void onSwipeStart() {
        }

        public void onSwipeCancelled() {
        }

        public void onDismissed(SwipeDismissFrameLayout layout) {
        }
    }
}

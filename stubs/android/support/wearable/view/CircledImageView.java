// Stand-in for android.support.wearable.view.CircledImageView (Wear support library): an ImageView
// drawn over a filled circle of a settable colour and radius.
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircledImageView extends ImageView {

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Negative until set: the circle then fills the smaller side of the view. */
    private float mCircleRadius = -1f;

    public CircledImageView(Context context) {
        this(context, null);
    }

    public CircledImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircledImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(Color.BLACK);
    }

    public void setCircleColor(int circleColor) {
        mCirclePaint.setColor(circleColor);
        invalidate();
    }

    public void setCircleRadius(float circleRadius) {
        mCircleRadius = circleRadius;
        invalidate();
    }

    public float getCircleRadius() {
        if (mCircleRadius < 0f) {
            return Math.min(getWidth(), getHeight()) / 2f;
        }
        return mCircleRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getCircleRadius();
        if (radius > 0f) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mCirclePaint);
        }
        super.onDraw(canvas);
    }
}

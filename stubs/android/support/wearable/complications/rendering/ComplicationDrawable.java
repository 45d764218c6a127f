// Stand-in for android.support.wearable.complications.rendering.ComplicationDrawable (Wear support
// library): the renderer of one complication. This one draws the data's short text centred in its
// bounds. It has a public no-arg constructor so that an XML drawable with it as root element
// inflates through Resources.getDrawable.
package android.support.wearable.complications.rendering;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationText;

public class ComplicationDrawable extends Drawable {

    /** Share of the smaller side of the bounds used as text size. */
    private static final float TEXT_SIZE_RATIO = 0.3f;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Context mContext;
    private ComplicationData mComplicationData;
    private boolean mInAmbientMode;
    private boolean mLowBitAmbient;
    private boolean mBurnInProtection;
    private int mIconColorActive = Color.WHITE;
    private int mTextColorActive = Color.WHITE;
    private int mTitleColorActive = Color.LTGRAY;
    private int mAlpha = 255;

    public ComplicationDrawable() {
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setComplicationData(ComplicationData complicationData) {
        mComplicationData = complicationData;
        invalidateSelf();
    }

    public void setInAmbientMode(boolean inAmbientMode) {
        mInAmbientMode = inAmbientMode;
        invalidateSelf();
    }

    public void setLowBitAmbient(boolean lowBitAmbient) {
        mLowBitAmbient = lowBitAmbient;
        invalidateSelf();
    }

    public void setBurnInProtection(boolean burnInProtection) {
        mBurnInProtection = burnInProtection;
        invalidateSelf();
    }

    public void setIconColorActive(int iconColor) {
        mIconColorActive = iconColor;
        invalidateSelf();
    }

    public void setTextColorActive(int textColor) {
        mTextColorActive = textColor;
        invalidateSelf();
    }

    public void setTitleColorActive(int titleColor) {
        mTitleColorActive = titleColor;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, System.currentTimeMillis());
    }

    /**
     * Draws the short text of the data, if any, centred in the bounds: in the active text colour,
     * or in white in ambient mode (without anti-aliasing on low-bit screens).
     */
    public void draw(Canvas canvas, long currentTimeMillis) {
        ComplicationData data = mComplicationData;
        if (data == null || !data.isActive(currentTimeMillis)) {
            return;
        }
        ComplicationText shortText = data.getShortText();
        if (shortText == null) {
            return;
        }
        CharSequence text = shortText.getText(mContext, currentTimeMillis);
        Rect bounds = getBounds();
        if (text == null || text.length() == 0 || bounds.isEmpty()) {
            return;
        }
        int color = mInAmbientMode ? Color.WHITE : mTextColorActive;
        mTextPaint.setColor(color);
        mTextPaint.setAlpha(Color.alpha(color) * mAlpha / 255);
        mTextPaint.setAntiAlias(!(mInAmbientMode && mLowBitAmbient));
        mTextPaint.setTextSize(Math.min(bounds.width(), bounds.height()) * TEXT_SIZE_RATIO);
        float baseline = bounds.exactCenterY()
                - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(text, 0, text.length(), bounds.exactCenterX(), baseline, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mTextPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Draws an analog watch face onto an Android Canvas from one shared instance, choosing ambient,
 * animated-intro or normal drawing on each frame. getInstance builds it and prepares paints and
 * typefaces; onSurfaceChanged must then run to set the center, radius, scale, theme and scaled
 * bitmaps before onDraw, which stamps the calendar with the current time and dispatches through
 * drawWatchFace. Flags set by the caller (ambient mode, per-side complication visibility, premium,
 * animation) and two preference values decide which layers are drawn. The intro sweeps an arc away
 * using RadialAnimation, then fades the hands, date and complications in over successive frames,
 * asking the InvalidateListener for each redraw.
 */
package com.melmenia.swissclock.watch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.wearable.complications.rendering.ComplicationDrawable;
import android.util.SparseArray;

import com.melmenia.swissclock.MyWatchFace;
import com.melmenia.swissclock.R;
import com.melmenia.swissclock.animation.RadialAnimation;
import com.melmenia.swissclock.listener.InvalidateListener;
import com.melmenia.swissclock.listener.ThemeListener;
import com.melmenia.swissclock.theme.CustomTheme;
import com.melmenia.swissclock.theme.ThemeConstant;
import com.melmenia.swissclock.utility.PreferencesManager;
import com.melmenia.swissclock.utility.UiUtility;

import java.util.Calendar;

public class Watch implements ThemeListener {

    /**
     * The shared instance is created on the first getInstance call that passes arguments; later
     * calls return it and ignore their arguments.
     */
    private static Watch watch;

    private final String TAG = getClass().getSimpleName();
    private Context context;
    private InvalidateListener invalidateListener;
    private Bitmap mBackgroundBitmap;
    private Bitmap mGrayBackgroundBitmap;

    private Paint mBackgroundPaint;
    private Bitmap mHourBitmap;
    private Bitmap mMinuteBitmap;
    private Bitmap mSecondBitmap;
    private Bitmap mHourShadowBitmap;
    private Bitmap mMinuteShadowBitmap;
    private Bitmap mSecondShadowBitmap;
    private Bitmap watchBitmap;
    private Calendar mCalendar;
    private Bitmap bAmbientIndex;

    /**
     * Center and radius in pixels, set in onSurfaceChanged; the radius is the smaller
     * half-dimension, so a 400x360 surface gives 180.
     */
    private float mCenterX;
    private float mCenterY;
    private float mRadius;

    /**
     * Set by the caller for each complication slot; while the right one is on, the date window is
     * not drawn in the normal, animated or snapshot paths.
     */
    private boolean rightComplicationOn = false;
    private boolean leftComplicationOn = false;
    private boolean topComplicationOn = false;
    private boolean bottomComplicationOn = false;

    /**
     * When true, drawWatchFace reloads all themed bitmaps before drawing; initWatchAssests clears
     * it again.
     */
    private boolean refreshUi;
    private boolean uiRefresh;

    private CustomTheme customTheme;
    /**
     * Multiplies the fixed pixel values used here: the date text size, the date x position and the
     * 15-pixel hand shadow offset.
     */
    private float scaleFactor = 1;

    private Bitmap mDateBackgroudBitmap;

    private boolean shouldShowDate;

    private String date = "";

    private boolean mAmbient;
    private boolean mLowBitAmbient;
    private boolean mBurnInProtection;

    /**
     * While true, interactive frames go through drawWithAnimation instead of drawNormal;
     * drawWithAnimation clears it when the sweep finishes.
     */
    private boolean animationNeeded = false;
    private Paint mArcPaint;
    private Path mArcPath;
    private RectF mArcRectF;
    private Paint datePaint;
    private Paint complicationPaint;
    private Paint alphaPaint;

    private boolean fadeEffectDone;

    /**
     * Stays false while the covering arc is still shrinking; animateDialBase sets it once the arc
     * is gone, which lets animateSecondBall start fading the hands in.
     */
    private boolean baseDialDrawDone;

    private boolean animateSecondDone;

    private int canvasAlpha = -1;

    private Bitmap bTopComplicationCircle;
    private Bitmap bRightComplicationCircle;
    private Bitmap bBottomComplicationCircle;
    private Bitmap bLeftComplicatinCircle;

    private Typeface helveticaPlain;
    private Typeface helveticaBold;
    private UiUtility uiUtility;
    private float textSize;
    private float dateCordX;
    private float dateCordY;

    RadialAnimation radialAnimation;

    private Matrix matrix;
    private SparseArray<ComplicationDrawable> complication;
    private Resources resources;
    private boolean premium;
    /**
     * Opacity for the fading hands and date; it starts at 10 and grows by 15 per animated frame up
     * to 255, e.g. 10, 25, ... 250, 255 after 17 frames.
     */
    private int alphaValue = 10;

    /**
     * Opacity step for the complication fade; it rises by 5 per frame and wraps back to 0 when it
     * reaches 255.
     */
    private int complicationAlpha = 0;

    /**
     * Off-screen render of the complications reused on every animated frame; drawWithAnimation
     * recycles it and sets it to null when the animation ends.
     */
    private Bitmap complicationBitmap;

    private boolean complicationAnimation = false;

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {

        this.premium = premium;
    }


    /**
     * Private so instances only come from getInstance; onCreate runs right away, so paints exist
     * before any other call.
     */
    private Watch(Context context, Calendar calendar, InvalidateListener listener) {
        mCalendar = calendar;
        this.context = context;
        invalidateListener = listener;
        onCreate();
    }

    /**
     * The context, calendar and listener only take effect on the first call.
     */
    public static Watch getInstance(Context context, Calendar calendar, InvalidateListener listener) {
        if (watch == null) {
            watch = new Watch(context, calendar, listener);
        }
        return watch;
    }

    /**
     * Returns null until the three-argument getInstance has run once.
     */
    public static Watch getInstance() {

        return watch;
    }

    /**
     * onDraw overwrites this calendar's time on every frame, so only the object itself, not its
     * current time, matters here.
     */
    public void setCalender(Calendar calendar) {

        mCalendar = calendar;
    }

    /**
     * Builds the typefaces and the paints that are reused on every frame, so drawing does not
     * create them again.
     */
    private void onCreate() {
        helveticaPlain = Typeface.createFromAsset(context.getAssets(), "fonts/helvetica_regular.ttf");
        helveticaBold = Typeface.createFromAsset(context.getAssets(), "fonts/helvetica_bold.ttf");
        // This default background is replaced by the scaled themed background once
        // initWatchAssests runs.
        mBackgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.watch_bg);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(Color.RED);
        mBackgroundPaint.setFilterBitmap(true);
        mBackgroundPaint.setAntiAlias(true);

        datePaint = new Paint();
        datePaint.setColor(Color.parseColor("#eeeeef"));
        datePaint.setTypeface(helveticaBold);
        datePaint.setAntiAlias(true);

        mArcPaint = new Paint();
        mArcPaint.setColor(Color.parseColor("#1e1e1e"));
        // The very wide stroke lets the arc drawn in animateDialBase cover a broad ring of the
        // dial while it shrinks.
        mArcPaint.setStrokeWidth(250);
        mArcPaint.setStyle(Paint.Style.STROKE);

        complicationPaint = new Paint();
        complicationPaint.setFilterBitmap(true);
        complicationPaint.setAntiAlias(true);

        mArcRectF = new RectF();
        mArcPath = new Path();

        alphaPaint = new Paint();
        alphaPaint.setFilterBitmap(true);
        // The fade paint starts at the same low opacity as alphaValue, so the first fade-in frame
        // is almost transparent.
        alphaPaint.setAlpha(alphaValue);

        matrix = new Matrix();

    }

    /**
     * Must run before onDraw: it creates uiUtility, which every bitmap load uses, and sets the
     * geometry all rotations pivot on.
     */
    public void onSurfaceChanged(float scaleFactor, int width, int height) {
        this.scaleFactor = scaleFactor;
        uiUtility = new UiUtility(context.getResources(), scaleFactor);
        // Integer division happens before the conversion to float, so a width of 455 gives a
        // center of 227.0.
        mCenterX = width / 2;
        mCenterY = height / 2;
        mRadius = mCenterX > mCenterY ? mCenterY : mCenterX;
        // The theme id is stored as a string with "511" as default; Integer.parseInt throws
        // NumberFormatException if the stored value is not numeric.
        String themeId = PreferencesManager.getInstance().getValue("user_theme_id", "511");
        // getTheme falls back to the first theme in the list when no theme has this id.
        customTheme = getTheme(Integer.parseInt(themeId));
        // The day is zero-padded, so 7 becomes "07". onDraw recomputes it for each frame.
        date = mCalendar.get(Calendar.DATE) < 10 ? "0" + mCalendar.get(Calendar.DATE) : mCalendar.get(Calendar.DATE) + "";
        // The base size 38 is multiplied by scaleFactor inside initDateCoordinate.
        initDateCoordinate(date, 38, width);
        initWatchAssests(customTheme);
    }

    public void onDraw(Canvas canvas, Rect bounds) {
        long now = System.currentTimeMillis();
        // All rotations in this frame read the same instant because the calendar is stamped once
        // here.
        mCalendar.setTimeInMillis(now);
        date = mCalendar.get(Calendar.DATE) < 10 ? "0" + mCalendar.get(Calendar.DATE) : mCalendar.get(Calendar.DATE) + "";
        drawWatchFace(canvas, bounds);

    }

    /**
     * drawText takes the baseline as y, so adding half the text height centers the digits
     * vertically on mCenterY; for a center of 227 and a 27-pixel-high bound, integer division adds
     * 13 and the baseline is 240.
     */
    private void initDateCoordinate(String date, int textSize, int width) {
        this.textSize = textSize * scaleFactor;
        datePaint.setTextSize(this.textSize);
        Rect textRect = new Rect();
        datePaint.getTextBounds(date, 0, date.length(), textRect);
        // The x position is a fixed 352 pixels scaled by the surface, not derived from the text
        // width.
        this.dateCordX = 352 * scaleFactor;
        this.dateCordY = mCenterY + (textRect.height() / 2);

    }

    /**
     * Loads each themed bitmap through uiUtility at the current scale and applies the theme's date
     * and arc colors; it can run from onSurfaceChanged, onThemeChange or a frame with refreshUi
     * set.
     */
    private void initWatchAssests(CustomTheme customTheme) {
        bAmbientIndex = uiUtility.getScaledBitmapFromRes(R.drawable.ambient_index);

        mBackgroundBitmap = uiUtility.getScaledBitmapFromRes(customTheme.getBgId());
        mHourBitmap = uiUtility.getScaledBitmapFromRes(customTheme.getHourId());
        mMinuteBitmap = uiUtility.getScaledBitmapFromRes(customTheme.getMinuteId());
        mSecondBitmap = uiUtility.getScaledBitmapFromRes(customTheme.getSecondId());
        invalidateListener.onInvalidate();
        mHourShadowBitmap = uiUtility.getScaledBitmapFromRes(customTheme.getHourShadowId());
        mMinuteShadowBitmap = uiUtility.getScaledBitmapFromRes(customTheme.getMinuteShadowId());
        mSecondShadowBitmap = uiUtility.getScaledBitmapFromRes(customTheme.getSecondShadowId());
        // For every theme except THEME_SECOND_RED the second-hand shadow is tinted with the blue
        // color via a MULTIPLY filter.
        if (customTheme.getThemeId() != ThemeConstant.THEME_SECOND_RED) {
            mSecondShadowBitmap = paintWithColor(R.color.second_theme_blue, mSecondShadowBitmap);
        }
        mDateBackgroudBitmap = uiUtility.getScaledBitmapFromRes(customTheme.getComplecationId());

        datePaint.setColor(context.getResources().getColor(customTheme.getDateColorId()));
        mArcPaint.setColor(context.getResources().getColor(customTheme.getCircularRevelColorId()));

        // THEME_SECOND_RED counts as the light theme here, and drawComplications also gives it
        // dark complication text.
        boolean isLightTheme = customTheme.getThemeId() == ThemeConstant.THEME_SECOND_RED;
        bTopComplicationCircle = uiUtility.getScaledBitmapFromRes(isLightTheme ? R.drawable.circle_light_1 : R.drawable.circle_dark_1);
        bRightComplicationCircle = uiUtility.getScaledBitmapFromRes(isLightTheme ? R.drawable.circle_light_2 : R.drawable.circle_dark_2);
        bBottomComplicationCircle = uiUtility.getScaledBitmapFromRes(isLightTheme ? R.drawable.circle_light_3 : R.drawable.circle_dark_3);
        bLeftComplicatinCircle = uiUtility.getScaledBitmapFromRes(isLightTheme ? R.drawable.circle_light_4 : R.drawable.circle_dark_4);

        // Cleared so drawWatchFace does not reload everything on the next frame.
        refreshUi = false;
        invalidateListener.onInvalidate();
    }

    /**
     * Builds a desaturated copy of the current background, which drawBackground uses for ambient
     * frames without low-bit or burn-in mode; it must run after the themed background is loaded
     * and before such a frame.
     */
    public void initGrayBackgroundBitmap() {
        mGrayBackgroundBitmap = Bitmap.createBitmap(
                mBackgroundBitmap.getWidth(),
                mBackgroundBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mGrayBackgroundBitmap);
        Paint grayPaint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        grayPaint.setColorFilter(filter);
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, grayPaint);
    }

    /**
     * Low-bit or burn-in ambient gets plain black, other ambient frames get the gray copy, and
     * interactive frames get the full-color background.
     */
    private void drawBackground(Canvas canvas) {

        if (mAmbient && (mLowBitAmbient || mBurnInProtection)) {
            canvas.drawColor(Color.BLACK);
        } else if (mAmbient) {
            canvas.drawBitmap(mGrayBackgroundBitmap, 0, 0, mBackgroundPaint);
        } else {
            canvas.drawBitmap(mBackgroundBitmap, 0, 0, mBackgroundPaint);
        }
    }

    private void drawWatchFace(Canvas canvas, Rect bounds) {
        if (refreshUi) {
            initWatchAssests(customTheme);
        }

        // The date preference is read on every frame, so a change applies on the next redraw; only
        // the value "1" shows the date.
        shouldShowDate = PreferencesManager.getInstance().getValue("user_date_value", "1").equals("1");

        canvas.save();
        drawBackground(canvas);
        // Ambient frames return here without requesting another redraw, so they do not loop
        // continuously the way interactive frames do.
        if (mAmbient) {
            drawAmbient(canvas, bounds);
            return;
        }
        if (animationNeeded) {
            drawWithAnimation(canvas, bounds);
        } else {
            drawNormal(canvas, bounds);
        }

        canvas.restore();
        // Each interactive frame asks for the next one, which keeps the second hand moving
        // smoothly.
        invalidateListener.onInvalidate();

    }

    private void drawWithAnimation(Canvas canvas, Rect bounds) {
        // The seconds include the milliseconds, so 12.5 s gives a second-hand angle of 75 degrees.
        float seconds = (mCalendar.get(Calendar.SECOND) + mCalendar.get(Calendar.MILLISECOND) / 1000f);
        float secRot = seconds * 6f + 0;
        radialAnimation = RadialAnimation.getInstance(0, 0);
        // The sweep position comes from RadialAnimation relative to the current second angle; the
        // animation ends once it has gone one full turn past that angle.
        float animating = radialAnimation.getCurrentPosition(secRot);
        animateDialBase(canvas, bounds, animating);
        animateSecondBall(canvas, bounds, animating);
        // On completion the date paint goes back to full opacity, alphaValue returns to 0 for the
        // next run, and the cached complication bitmap is released.
        if (animating >= secRot + 360) {
            radialAnimation.reset();
            animationNeeded = false;
            datePaint.setAlpha(255);
            alphaValue = 0;
            if (complicationBitmap != null) {
                complicationBitmap.recycle();
                complicationBitmap = null;
            }

        }

    }

    /**
     * Only after the arc is gone, this fades the hands and date in and sweeps the second hand
     * around at the animation angle taken modulo 360, e.g. 450 becomes 90.
     */
    private void animateSecondBall(Canvas canvas, Rect bounds, float animating) {
        if (baseDialDrawDone) {
            alphaValue += 15;
            alphaValue = alphaValue > 255 ? 255 : alphaValue;
            alphaPaint.setAlpha(alphaValue);
            float seconds = (mCalendar.get(Calendar.SECOND) + mCalendar.get(Calendar.MILLISECOND) / 1000f);
            float secRot = seconds * 6f + 0;
            float gap = animating % 360;
            canvas.save();
            // Once the sweep passes 90 degrees the date is drawn at full opacity, while the faded
            // copy is drawn only when the real second angle is 90 or less.
            if (gap > 90 && !rightComplicationOn && shouldShowDate) {
                canvas.drawBitmap(mDateBackgroudBitmap, null, bounds, mBackgroundPaint);
                canvas.drawText(date, dateCordX, dateCordY, datePaint);
            }
            drawHourMinuteAlpha(canvas, bounds, secRot <= 90 && !rightComplicationOn && shouldShowDate);
            matrix.reset();
            matrix.setRotate(gap, mCenterX, mCenterY);
            // Each shadow uses the same rotation as its hand, shifted 15 scaled pixels down after
            // rotating, so it always falls below the hand.
            matrix.postTranslate(0, scaleFactor * 15);
            canvas.drawBitmap(mSecondShadowBitmap, matrix, mBackgroundPaint);
            canvas.rotate(gap, mCenterX, mCenterY);
            canvas.drawBitmap(mSecondBitmap, null, bounds, mBackgroundPaint);
            canvas.restore();
            if (isPremium()) {
                canvas.save();
                drawComplicationsWithAnim(canvas, System.currentTimeMillis());
                canvas.restore();
            }
            // The sweep stops counting as in progress when it catches up with the real second
            // angle.
            if (gap >= secRot) {
                baseDialDrawDone = false;
                animateSecondDone = true;
            }

        }
        invalidateListener.onInvalidate();

    }

    /**
     * Draws the hour and minute hands and their shadows, and optionally the date, through
     * alphaPaint so they fade in with alphaValue; at 3:30 the hour angle is 3*30 + 15 = 105 and
     * the minute angle is 180.
     */
    private void drawHourMinuteAlpha(Canvas canvas, Rect bounds, boolean drawDate) {
        float minRot = mCalendar.get(Calendar.MINUTE) * 6f + 0;
        float hrRot = ((mCalendar.get(Calendar.MINUTE) / 2f) + (mCalendar.get(Calendar.HOUR) * 30)) + 0;
        canvas.save();
        if (drawDate) {
            datePaint.setAlpha(alphaValue);
            canvas.drawBitmap(mDateBackgroudBitmap, null, bounds, alphaPaint);
            canvas.drawText(date, dateCordX, dateCordY, datePaint);
        }

        matrix.reset();
        matrix.setRotate(hrRot, mCenterX, mCenterY);
        matrix.postTranslate(0, scaleFactor * 15);
        canvas.drawBitmap(mHourShadowBitmap, matrix, alphaPaint);
        canvas.rotate(hrRot, mCenterX, mCenterY);
        canvas.drawBitmap(mHourBitmap, null, bounds, alphaPaint);
        canvas.restore();

        canvas.save();
        matrix.reset();
        matrix.setRotate(minRot, mCenterX, mCenterY);
        matrix.postTranslate(0, scaleFactor * 15);
        canvas.drawBitmap(mMinuteShadowBitmap, matrix, alphaPaint);
        canvas.rotate(minRot, mCenterX, mCenterY);
        canvas.drawBitmap(mMinuteBitmap, null, bounds, alphaPaint);
        canvas.restore();
    }

    /**
     * The arc starts at angle animating minus 90 and sweeps 270 minus that gap, so it shrinks to
     * nothing as animating grows from 90 to 360; at 180 it starts at 90 and sweeps 180 degrees.
     */
    private void animateDialBase(Canvas canvas, Rect bounds, float animating) {
        if (!baseDialDrawDone) {
            float gap = animating - 90f;
            canvas.save();
            // A gap of 270 or more means the arc has vanished, so the base dial counts as done and
            // the second-hand stage takes over.
            if (gap >= 270) {
                baseDialDrawDone = true;
            } else {
                mArcPath.addCircle(mCenterX, mCenterY, mRadius, Path.Direction.CW);
                mArcRectF.set(mCenterX - mRadius, mCenterY - mRadius,
                        mCenterX + mRadius, mCenterY + mRadius);
                canvas.drawArc(mArcRectF, gap, 270 - gap, false, mArcPaint);
            }
        }
    }

    /**
     * Draws the date window, then the hour, minute and second hands with their shadows at the
     * current time, and finally the complications for premium users.
     */
    private void drawNormal(Canvas canvas, Rect bounds) {

        if (mAmbient) {
            drawAmbient(canvas, bounds);
            return;
        }

        float seconds =
                (mCalendar.get(Calendar.SECOND) + mCalendar.get(Calendar.MILLISECOND) / 1000f);

        // 6 degrees per second, so the hand makes one turn per minute.
        float secondsRotation = seconds * 6f + 0;

        float minutesRotation = mCalendar.get(Calendar.MINUTE) * 6f + 0;

        // The hour hand moves half a degree per minute so it sits between hour marks, e.g. 15
        // degrees at half past.
        float hourHandOffset = mCalendar.get(Calendar.MINUTE) / 2f;

        // Calendar.HOUR runs from 0 to 11, and each hour is 30 degrees.
        float hoursRotation = (mCalendar.get(Calendar.HOUR) * 30) + hourHandOffset + 0;


        canvas.save();

        if (!rightComplicationOn && shouldShowDate) {
            canvas.drawBitmap(mDateBackgroudBitmap, null, bounds, mBackgroundPaint);
            canvas.drawText(date, dateCordX, dateCordY, datePaint);
        }


        canvas.save();
        matrix.reset();
        matrix.setRotate(hoursRotation, mCenterX, mCenterY);
        matrix.postTranslate(0, scaleFactor * 15);
        canvas.drawBitmap(mHourShadowBitmap, matrix, mBackgroundPaint);
        canvas.rotate(hoursRotation, mCenterX, mCenterY);
        canvas.drawBitmap(mHourBitmap, null, bounds, mBackgroundPaint);
        canvas.restore();


        canvas.save();
        matrix.reset();
        matrix.setRotate(minutesRotation, mCenterX, mCenterY);
        matrix.postTranslate(0, scaleFactor * 15);
        canvas.drawBitmap(mMinuteShadowBitmap, matrix, mBackgroundPaint);
        canvas.rotate(minutesRotation, mCenterX, mCenterY);
        canvas.drawBitmap(mMinuteBitmap, null, bounds, mBackgroundPaint);
        canvas.restore();

        canvas.save();
        matrix.reset();
        matrix.setRotate(secondsRotation, mCenterX, mCenterY);
        matrix.postTranslate(0, scaleFactor * 15);
        canvas.drawBitmap(mSecondShadowBitmap, matrix, mBackgroundPaint);
        canvas.rotate(secondsRotation, mCenterX, mCenterY);
        canvas.drawBitmap(mSecondBitmap, null, bounds, mBackgroundPaint);
        canvas.restore();


        if (isPremium()) {
            canvas.save();
            drawComplications(canvas);
            canvas.restore();
        }

    }

    /**
     * Renders the complications once into a cached bitmap and redraws that bitmap each animated
     * frame, raising complicationPaint's opacity while the complication fade is armed.
     */
    private void drawComplicationsWithAnim(Canvas canvas, long currentTimeMillis) {
        if (complicationBitmap == null) {
            complicationBitmap = getComplicationBitmap();
        }
        if (complicationAnimation) {
            complicationPaint.setAlpha(complicationAlpha);
        }
        // The step of 5 is capped at 255, so a fade from 0 takes 51 frames before it wraps to 0
        // and disarms.
        complicationAlpha = (complicationAlpha + 5 >= 255) ? 255 : (complicationAlpha + 5);
        if (complicationAlpha == 255) {
            complicationAlpha = 0;
            complicationAnimation = false;
        }
        canvas.drawBitmap(complicationBitmap, new Matrix(), complicationPaint);
    }

    /**
     * The bitmap is as large as the face, twice the integer center on each axis, so complications
     * keep their on-screen positions when it is drawn at the origin.
     */
    private Bitmap getComplicationBitmap() {

        Bitmap complicationBitmap = Bitmap.createBitmap((int) mCenterX * 2, (int) mCenterY * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(complicationBitmap);
        drawComplications(canvas);
        return complicationBitmap;
    }

    private void drawComplications(Canvas canvas) {
        boolean shouldShowComplcatiion;
        Bitmap complicationCircle = null;
        // The switch maps the ids 0 to 3 to the left, right, top and bottom flags and circle
        // bitmaps; any other id is never drawn.
        for (int complicationId : MyWatchFace.COMPLICATION_IDS) {
            // 0 = left, 1 = right, 2 = top, 3 = bottom
            switch (complicationId) {
                case 0:
                    shouldShowComplcatiion = leftComplicationOn;
                    complicationCircle = bLeftComplicatinCircle;
                    break;
                case 1:
                    shouldShowComplcatiion = rightComplicationOn;
                    complicationCircle = bRightComplicationCircle;
                    break;
                case 2:
                    shouldShowComplcatiion = topComplicationOn;
                    complicationCircle = bTopComplicationCircle;
                    break;
                case 3:
                    shouldShowComplcatiion = bottomComplicationOn;
                    complicationCircle = bBottomComplicationCircle;
                    break;
                default:
                    shouldShowComplcatiion = false;
                    break;
            }
            // The global complication preference is checked for every id; only "1" allows drawing.
            boolean shouldShow = PreferencesManager.getInstance().getValue("should_show_complication", "1").equals("1");
            if (shouldShowComplcatiion && shouldShow) {
                canvas.drawBitmap(complicationCircle, new Matrix(), mBackgroundPaint);
                // The drawable comes from the map passed to setComplication, so that map must be
                // set before a premium frame draws complications.
                ComplicationDrawable complicationDrawable = complication.get(complicationId);
                complicationDrawable.setIconColorActive(context.getResources().getColor(customTheme.getThemeColorId()));
                // The light theme gets dark text and titles, the others white, while the icon
                // always takes the theme color.
                if (customTheme.getThemeId() == ThemeConstant.THEME_SECOND_RED) {
                    complicationDrawable.setTextColorActive(Color.parseColor("#222222"));
                    complicationDrawable.setTitleColorActive(Color.parseColor("#222222"));
                } else {
                    complicationDrawable.setTextColorActive(Color.parseColor("#ffffff"));
                    complicationDrawable.setTitleColorActive(Color.parseColor("#ffffff"));
                }
                complicationDrawable.draw(canvas, System.currentTimeMillis());
            }
        }
    }

    /**
     * Ambient view: clears the canvas, draws the ambient index, then two layers of hour and minute
     * hands; no second hand is drawn, so one redraw per minute is enough.
     */
    private void drawAmbient(Canvas canvas, Rect bounds) {
        float minutesRotation = mCalendar.get(Calendar.MINUTE) * 6f + 0;

        float hourHandOffset = mCalendar.get(Calendar.MINUTE) / 2f;

        float hoursRotation = (mCalendar.get(Calendar.HOUR) * 30) + hourHandOffset + 0;

        Bitmap cutoutImage = Bitmap.createBitmap(mBackgroundBitmap.getHeight(), mBackgroundBitmap.getWidth(), Bitmap.Config.ARGB_8888);
        Canvas cutOutPaintCanvas = new Canvas(cutoutImage);

        Paint countOutPaint = new Paint();
        countOutPaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY));

        // CLEAR erases the canvas to transparent whatever the color, removing the background
        // drawBackground drew just before.
        canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(bAmbientIndex, null, bounds, mBackgroundPaint);
        canvas.save();
        canvas.rotate(hoursRotation, mCenterX, mCenterY);
        canvas.drawBitmap(uiUtility.getScaledBitmapFromRes(R.drawable.watch_hour_hand), null, bounds, mBackgroundPaint);
        // Rotating by the difference on top of the hour rotation gives a net rotation equal to the
        // minute angle.
        canvas.rotate(minutesRotation - hoursRotation, mCenterX, mCenterY);
        canvas.drawBitmap(uiUtility.getScaledBitmapFromRes(R.drawable.watch_minute_hand), null, bounds, mBackgroundPaint);
        canvas.restore();
        // This second layer is drawn without save and restore, so its rotations stack on the
        // canvas state left by restore, which is unrotated.
        canvas.rotate(hoursRotation, mCenterX, mCenterY);
        canvas.drawBitmap(uiUtility.getScaledBitmapFromRes(R.drawable.black_hour), null, bounds, mBackgroundPaint);
        canvas.rotate(minutesRotation - hoursRotation, mCenterX, mCenterY);
        canvas.drawBitmap(uiUtility.getScaledBitmapFromRes(R.drawable.black_minute), null, bounds, mBackgroundPaint);
    }

    /**
     * Passing either value also arms the complication fade, which drawComplicationsWithAnim only
     * uses during an animated frame.
     */
    public void setAnimationNeeded(boolean animationNeeded) {
        this.animationNeeded = animationNeeded;
        complicationAnimation = true;
    }

    public void setAmbient(boolean ambient) {
        mAmbient = ambient;
    }

    public void setLowBitAmbient(boolean lowBitAmbient) {
        mLowBitAmbient = lowBitAmbient;
    }

    public void setBurnInProtection(boolean burnInProtection) {
        mBurnInProtection = burnInProtection;
    }

    /**
     * Builds a still image of the face with background, date, hour and minute hands but no second
     * hand, at the time last stored in the calendar, which this method does not refresh.
     */
    public Bitmap getWatchBitmap(Rect bounds) {
        Bitmap bitmap = Bitmap.createBitmap((int) mCenterX * 2, (int) mCenterY * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        drawBackground(canvas);

        float minutesRotation = mCalendar.get(Calendar.MINUTE) * 6f + 0;

        float hourHandOffset = mCalendar.get(Calendar.MINUTE) / 2f;

        float hoursRotation = (mCalendar.get(Calendar.HOUR) * 30) + hourHandOffset + 0;

        canvas.save();

        if (!rightComplicationOn && shouldShowDate) {
            canvas.drawBitmap(mDateBackgroudBitmap, null, bounds, mBackgroundPaint);
            canvas.drawText(date, dateCordX, dateCordY, datePaint);
        }


        canvas.save();
        matrix.reset();
        matrix.setRotate(hoursRotation, mCenterX, mCenterY);
        matrix.postTranslate(0, scaleFactor * 15);
        canvas.drawBitmap(mHourShadowBitmap, matrix, mBackgroundPaint);
        canvas.rotate(hoursRotation, mCenterX, mCenterY);
        canvas.drawBitmap(mHourBitmap, null, bounds, mBackgroundPaint);
        canvas.restore();


        canvas.save();
        matrix.reset();
        matrix.setRotate(minutesRotation, mCenterX, mCenterY);
        matrix.postTranslate(0, scaleFactor * 15);
        canvas.drawBitmap(mMinuteShadowBitmap, matrix, mBackgroundPaint);
        canvas.rotate(minutesRotation, mCenterX, mCenterY);
        canvas.drawBitmap(mMinuteBitmap, null, bounds, mBackgroundPaint);
        return bitmap;
    }

    public Bitmap getmSecondBitmap() {
        return mSecondBitmap;
    }

    /**
     * Applies a new theme right away by reloading all themed bitmaps and colors.
     */
    @Override
    public void onThemeChange(int themeId) {

        uiRefresh = true;
        customTheme = getTheme(themeId);
        initWatchAssests(customTheme);
    }

    /**
     * Linear search by id; an unknown id returns the first theme, so the list must not be empty.
     */
    private CustomTheme getTheme(int themeId) {
        for (CustomTheme theme : ThemeConstant.themeList) {
            if (themeId == theme.getThemeId()) {
                return theme;
            }
        }
        return ThemeConstant.themeList.get(0);
    }

    /**
     * MULTIPLY tints the bitmap and keeps its shape and shading. The result is a new bitmap with
     * the same size and config.
     */
    private Bitmap paintWithColor(int colorResId, Bitmap bitMapToImprove) {
        Paint painter = new Paint();
        // MULTIPLY scales each channel by the color, so white pixels take the color and black
        // pixels stay black.
        painter.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(colorResId), PorterDuff.Mode.MULTIPLY));
        painter.setDither(true);
        painter.setAntiAlias(true);
        Bitmap coloredImg = Bitmap.createBitmap(bitMapToImprove.getWidth(),
                bitMapToImprove.getHeight(), bitMapToImprove.getConfig());
        Canvas canvas = new Canvas(coloredImg);
        Matrix matrix = new Matrix();
        canvas.drawBitmap(bitMapToImprove, matrix, painter);
        return coloredImg;
    }

    /**
     * The map is keyed by the same complication ids that drawComplications loops over.
     */
    public void setComplication(SparseArray<ComplicationDrawable> mComplicationDrawableSparseArray) {
        this.complication = mComplicationDrawableSparseArray;
    }

    public boolean isRightComplicationOn() {
        return rightComplicationOn;
    }

    public void setRightComplicationOn(boolean rightComplicationOn) {

        this.rightComplicationOn = rightComplicationOn;
    }

    public boolean isLeftComplicationOn() {
        return leftComplicationOn;
    }

    public void setLeftComplicationOn(boolean leftComplicationOn) {
        this.leftComplicationOn = leftComplicationOn;
    }

    public boolean isTopComplicationOn() {
        return topComplicationOn;
    }

    public void setTopComplicationOn(boolean topComplicationOn) {
        this.topComplicationOn = topComplicationOn;
    }

    public boolean isBottomComplicationOn() {
        return bottomComplicationOn;
    }

    public void setBottomComplicationOn(boolean bottomComplicationOn) {
        this.bottomComplicationOn = bottomComplicationOn;
    }

    /**
     * Makes a glow: an outer blur of the source's alpha is drawn in the given color, and the
     * source is drawn on top at its original position, in a bitmap of the source's size.
     */
    private Bitmap highlightImage(Bitmap src, int color) {

        Bitmap alpha = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas alphaCanvas = new Canvas(alpha);
        // CLEAR mode ignores the color and leaves every pixel fully transparent.
        alphaCanvas.drawColor(Color.RED, PorterDuff.Mode.CLEAR);
        Paint paint = new Paint();
        // outer blur used as the glow around the source shape
        paint.setMaskFilter(new BlurMaskFilter(20f, BlurMaskFilter.Blur.OUTER));

        int[] offsetXY = new int[2];
        // With the blur mask filter, extractAlpha returns a larger alpha-only bitmap and writes
        // into offsetXY where to draw it so the glow lines up with the source.
        Bitmap tmp = src.extractAlpha(paint, offsetXY);
        Paint glowPaint = new Paint();
        glowPaint.setColor(color);
        alphaCanvas.drawBitmap(tmp, offsetXY[0], offsetXY[1], glowPaint);
        tmp.recycle();

        //then draw the original image on the top
        alphaCanvas.drawBitmap(src, 0, 0, new Paint());
        return alpha;
    }

    /**
     * Returns a copy enlarged by borderSize on each side, filled with red, with the source
     * centered; a 100x100 bitmap with border 5 becomes 110x110 with the source at (5, 5).
     */
    private Bitmap addWhiteBorder(Bitmap bmp, int borderSize) {
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2, bmp.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        canvas.drawColor(Color.RED);
        canvas.drawBitmap(bmp, borderSize, borderSize, null);
        return bmpWithBorder;
    }

    /**
     * DST_IN keeps the already drawn image only where borderBmp has alpha, scaling it by that
     * alpha, so borderBmp acts as a mask and sets the result's size.
     */
    private Bitmap maskingImage(Bitmap imageToCut, Bitmap borderBmp) {
        Bitmap result = Bitmap.createBitmap(borderBmp.getWidth(), borderBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(imageToCut, 0f, 0f, null);
        canvas.drawBitmap(borderBmp, 0f, 0f, paint);
        paint.setXfermode(null);
        return result;
    }
}

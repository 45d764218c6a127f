/*
 * Draws an Android stopwatch face and keeps its running time. getInstance builds one shared
 * instance, and its onCreate loads fonts and paints. onSurfaceChanged must then run to set the
 * scale, centre, theme and scaled bitmaps before any drawing. Each onDraw stamps the shared
 * Calendar with the current time, then layers the background, shapes, index, a spinning second
 * ball, the play or pause button, the elapsed text and the tick marks. The button callbacks switch
 * between running, paused and reset, and read their timestamps from that Calendar, so they use the
 * time of the latest frame. fadeIn and fadeOut reuse the same drawing under a white overlay whose
 * starting alpha comes from prepareFadeAlpha.
 */
package com.melmenia.swissclock.chrnometer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.melmenia.swissclock.R;
import com.melmenia.swissclock.listener.ChronoTapListener;
import com.melmenia.swissclock.listener.ThemeListener;
import com.melmenia.swissclock.theme.CustomTheme;
import com.melmenia.swissclock.theme.ThemeConstant;
import com.melmenia.swissclock.utility.PreferencesManager;
import com.melmenia.swissclock.utility.UiUtility;

import java.util.Calendar;

public class Chronometer implements ChronoTapListener, ThemeListener {

    private Context context;

    // loaded assets
    private Typeface helveticaPlain;
    private Typeface helveticaBold;
    private Bitmap mButtonBitmap;
    private Bitmap mChronoPlayBitmap;
    private Bitmap mChronoPauseBitmap;

    // cached values
    private float textSize;
    private float mCenterX, mCenterY, mRadius;
    private float scaleFactor = 1.0f;

    // time variables
    private Calendar mCalendar;
    /**
     * Calendar time of the first play. Elapsed time is measured from here, minus pauseTimeTotal.
     */
    private long startTimeMS;
    private long pauseTimeStart = 0;
    private long pauseTimeEnd = 0;
    /**
     * Sum of all paused spans since the last reset, in ms. It is subtracted so that paused time
     * does not count.
     */
    private long pauseTimeTotal = 0;
    private String chronoText = "00:00.00";

    private Long elapsedMilliSecond;
    private Long elapsedSecond;
    private Long elapsedMinute;

    //query flags
    private boolean chronometerOn;
    private boolean isSecondBallNeeded = true;
    /**
     * Starts true, so the first upper-button press plays rather than pauses; a reset sets it back
     * to true.
     */
    private boolean inPauseSate = true;
    private boolean chronometerPause;
    private boolean uiRefresh;
    private boolean fadeEffectDone;

    private Paint mArcPaint;
    private Paint mBackgroundPaint;
    private Paint mTextPaint;
    private Path mArcPath;
    private RectF mArcRectF;

    private Bitmap mGrayBackgroundBitmap;
    private Bitmap mChronoBackgroundBitmap;
    private Bitmap mChronoIndexBitmap;
    private Bitmap mChronoIndexBitmapCopy;
    private Bitmap mChronoSecondBitmap;
    private Bitmap mChronoBgShapesBitmap;

    private float chronoTextCordX;
    private float chronoTextCordY;

    private String TAG = this.getClass().getSimpleName();
    /**
     * -1 marks that no fade is in progress, and prepareFadeAlpha only sets a new start alpha while
     * it holds -1.
     */
    private int canvasAlpha = -1;
    private CustomTheme customTheme;
    private UiUtility uiUtility;

    // Chronometer instance
    private static Chronometer chronometer;

    private Canvas canvas;
    private Rect bounds;

    float secondBallMillis = 0F;

    private float sweepAngle = 0f;


    private Chronometer(Context context, Calendar calendar) {
        this.mCalendar = calendar;
        this.context = context;

        onCreate();
    }

    public void setSecondBallNeeded(boolean secondBallNeeded) {
        this.isSecondBallNeeded = secondBallNeeded;
    }

    /**
     * Only the first call's context and calendar are kept; later calls ignore their arguments and
     * return the same instance.
     */
    public static Chronometer getInstance(Context context, Calendar calendar) {
        if (chronometer == null) {
            chronometer = new Chronometer(context, calendar);
        }

        return chronometer;
    }


    public void onCreate() {
        /* load background frame */
        mChronoBackgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg);

        /* set typefaces based on asset fonts */
        helveticaPlain = Typeface.createFromAsset(context.getAssets(), "fonts/helvetica_regular.ttf");
        helveticaBold = Typeface.createFromAsset(context.getAssets(), "fonts/helvetica_bold.ttf");

        /* setup text paint */
        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(helveticaBold);
        mTextPaint.setAntiAlias(true);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(Color.WHITE);
        mBackgroundPaint.setDither(true);
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setFilterBitmap(true);

        /* setup circle paint */
        mArcPaint = new Paint();
        mArcPaint.setColor(Color.parseColor("#f29531"));
        // SRC_ATOP paints strokes only where the destination already has non-transparent pixels.
        mArcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // scaleFactor is still its initial 1.0 here, because onCreate runs from the constructor
        // before any onSurfaceChanged.
        mArcPaint.setStrokeWidth(6.0f * scaleFactor);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setAntiAlias(true);

        mArcRectF = new RectF();
        mArcPath = new Path();
    }

    public void onSurfaceChanged(float factor, int width, int height) {
        scaleFactor = factor;

        uiUtility = new UiUtility(context.getResources(), factor);

        // These are integer halves, so a 455-pixel width gives a centre of 227. The radius is the
        // smaller half, so the circle fits the shorter side.
        mCenterX = width / 2;
        mCenterY = height / 2;
        mRadius = width > height ? mCenterY : mCenterX;

        // The saved theme id defaults to "511", and an id with no match in the theme list falls
        // back to the first theme.
        customTheme = getTheme(Integer.parseInt(PreferencesManager.getInstance().getValue("user_theme_id", "511")));

        // Must follow the centre computation, since the text position is measured from mCenterX
        // and mCenterY.
        initChronometerCordinate(90);

        initChronometerAssests(customTheme);
    }

    @Override
    public void onThemeChange(int themeid) {
        // initChronometerAssests clears this flag again before it returns.
        uiRefresh = true;
        customTheme = getTheme(themeid);
        initChronometerAssests(customTheme);
    }

    private CustomTheme getTheme(int themeId) {
        for (CustomTheme customTheme : ThemeConstant.themeList) {
            if (themeId == customTheme.getThemeId()) {
                return customTheme;
            }
        }

        return ThemeConstant.themeList.get(0);
    }

    private void initChronometerAssests(CustomTheme customTheme) {
        mChronoBackgroundBitmap = uiUtility.getScaledBitmapFromRes(R.drawable.chronometer_background);
        mChronoIndexBitmap = uiUtility.getScaledBitmapFromRes(R.drawable.chronometer_index);
        mChronoBgShapesBitmap = uiUtility.getScaledBitmapFromRes(R.drawable.chronometer_background_shapes);
        mChronoSecondBitmap = uiUtility.getScaledBitmapFromRes(customTheme.getChronoSecondId());
        mChronoPlayBitmap = uiUtility.getScaledBitmapFromRes(R.drawable.chrono_play_bg);
        mChronoPauseBitmap = uiUtility.getScaledBitmapFromRes(R.drawable.chrono_pause_bg);
        mTextPaint.setColor(Color.WHITE);

        Log.e(TAG, "customTheme.getThemeId()customTheme.getThemeId()" + customTheme.getThemeId());

        // light theme uses light background and dark buttons/text
        if (customTheme.getThemeId() == ThemeConstant.THEME_SECOND_RED) {
            mChronoBackgroundBitmap = uiUtility.getScaledBitmapFromRes(R.drawable.chrono_bg_light);
            mChronoIndexBitmap = uiUtility.getScaledBitmapFromRes(R.drawable.chrono_index_light);
            mChronoPlayBitmap = uiUtility.getScaledBitmapFromRes(R.drawable.chrono_play_bg_dark);
            mChronoPauseBitmap = uiUtility.getScaledBitmapFromRes(R.drawable.chrono_pause_bg_dark);
            mTextPaint.setColor(Color.parseColor("#222222"));
        }

        // A mutable ARGB_8888 copy, taken after the theme choice so it matches the index bitmap in
        // use.
        mChronoIndexBitmapCopy = mChronoIndexBitmap.copy(Bitmap.Config.ARGB_8888, true);

        // Every asset load sets the button back to the play image.
        mButtonBitmap = mChronoPlayBitmap;

        mArcPaint.setColor(context.getResources().getColor(customTheme.getChronoSecondColorId()));
        uiRefresh = false;

    }

    /**
     * Must run after the assets are loaded. A saturation-0 colour matrix draws a greyscale copy of
     * the current background into a new bitmap of the same size.
     */
    public void initGrayBackgroundBitmap() {
        // create a mutable bitmap
        mGrayBackgroundBitmap = Bitmap.createBitmap(mChronoBackgroundBitmap.getWidth(), mChronoBackgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // create a canvas
        Canvas canvas = new Canvas(mGrayBackgroundBitmap);

        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();

        colorMatrix.setSaturation(0);

        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(mChronoBackgroundBitmap, 0, 0, paint);
    }

    private void initChronometerCordinate(int textSize) {
        this.textSize = textSize * scaleFactor;

        mTextPaint.setTextSize(this.textSize);
        Rect textBounds = new Rect();
        mTextPaint.getTextBounds(chronoText, 0, chronoText.length(), textBounds);

        // Centres the sample text "00:00.00". With bounds of 300 by 70 and a centre of (227, 227),
        // the text starts at x 77 and its baseline sits at y 262.
        chronoTextCordX = mCenterX - textBounds.width() / 2;
        chronoTextCordY = mCenterY + textBounds.height() / 2;
    }

    public void onDraw(Canvas canvas, Rect rect) {
        long now = System.currentTimeMillis();
        mCalendar.setTimeInMillis(now);

        // Stored because drawTicks draws onto this field, not onto a canvas argument, so ticks
        // always land on the canvas of the latest onDraw call.
        this.canvas = canvas;
        this.bounds = rect;

        drawChronometer(canvas, rect);
    }

    private void drawChronometer(Canvas canvas, Rect rect) {

        if (uiRefresh) {
            initChronometerAssests(customTheme);
        }
        // Matched by the restore calls inside the running branches, after the second ball's own
        // save and restore pair.
        canvas.save();
        canvas.drawBitmap(mChronoBackgroundBitmap, 0, 0, mBackgroundPaint);
        canvas.drawBitmap(mChronoBgShapesBitmap, 0, 0, mBackgroundPaint);
        canvas.drawBitmap(mChronoIndexBitmap, 0, 0, mBackgroundPaint);

        if (isSecondBallNeeded) {
            canvas.save();
            // secondBallMillis holds the milliseconds within the current second (0 to 999), and
            // 0.36 turns that into degrees, so one full turn takes a second. For example, 500 ms
            // gives 180°.
            canvas.rotate(secondBallMillis * 0.36f, mCenterX, mCenterY);
            // A null source rectangle stretches the whole second-ball bitmap to fill rect.
            canvas.drawBitmap(mChronoSecondBitmap, null, rect, mBackgroundPaint);
            canvas.restore();

        }

        canvas.drawBitmap(mButtonBitmap, 0, 0, mBackgroundPaint);

        // Set back to true after every frame, so setSecondBallNeeded(false) hides the ball for
        // only the next drawn frame.
        isSecondBallNeeded = true;

        mArcPath.addCircle(mCenterX, mCenterY, mRadius, Path.Direction.CW);

        mArcRectF.set(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);

        if (chronometerOn) {

            // While paused, the text and the tick count keep the values from the last running
            // frame.
            if (inPauseSate) {
                canvas.restore();
                drawTicks((int) Math.floor(elapsedSecond + 1));

                canvas.drawText(chronoText, chronoTextCordX, chronoTextCordY, mTextPaint);
            } else {

                long millisecond = mCalendar.get(Calendar.MILLISECOND);

                // Elapsed running time is now minus the start time minus paused time; this
                // overwrites the millisecond field read just above.
                millisecond = mCalendar.getTimeInMillis() - startTimeMS - pauseTimeTotal;

                // For 125,340 ms the minutes are 2 and the 600,000 remainder leaves 125,340. The
                // seconds are 125 % 60 = 5, the remainder is 340 and the hundredths are 34, giving
                // "02:05.34".
                elapsedMinute = millisecond / 60000;
                millisecond = millisecond % 600000;

                elapsedSecond = (millisecond / 1000) % 60;
                millisecond = millisecond % 1000;

                // Milliseconds within the current second. They drive the second ball's rotation
                // and getChronoBallAngle.
                secondBallMillis = millisecond;

                elapsedMilliSecond = millisecond / 10;


                sweepAngle = (elapsedSecond - 1) * 6;
                //initializing the string to the chronometer text displayed.
                chronoText = String.format("%02d", elapsedMinute) + ":" + String.format("%02d", elapsedSecond) + "." + String.format("%02d", elapsedMilliSecond);

                canvas.restore();
                canvas.drawText(chronoText, chronoTextCordX, chronoTextCordY, mTextPaint);
                // Passing seconds + 1 draws one tick per whole elapsed second.
                drawTicks((int) Math.floor(elapsedSecond) + 1);
            }

        } else
            canvas.drawText("00:00.00", chronoTextCordX, chronoTextCordY, mTextPaint);

    }

    /**
     * Draws the elapsed-second ticks on the stored canvas. Tick i sits i × 6° clockwise from 12
     * o'clock, using sin for x and −cos for y, since screen y grows downward. A tickCount of 6
     * draws ticks 1 to 5, at 6° to 30°, and a tickCount of 1 or less draws none.
     */
    private void drawTicks(int tickCount)
    {
        float xSine, ySine;
        float px, py;
        float xLongSine, yLongSine;
        // Each tick runs from 22 to 7 scaled units inside mCenterX, not mRadius.
        float radius = mCenterX - (22 * scaleFactor);
        float longRadius = mCenterX - (7 * scaleFactor);

        for( int i = 1; i < tickCount; i++ ) {
            double angle = (float) (i * Math.PI * 2.0 / 60);

            xSine = (float) Math.sin(angle);
            ySine = (float) -Math.cos(angle);

            px = xSine * radius;
            py = ySine * radius;

            xLongSine = (float) Math.sin(angle);
            yLongSine = (float) -Math.cos(angle);

            xLongSine *= longRadius;
            yLongSine *= longRadius;

            canvas.drawLine( mCenterX + px, mCenterY + py, mCenterX + xLongSine, mCenterY + yLongSine, mArcPaint );
        }
    }

    /**
     * Creates a new ARGB_8888 bitmap only when null is passed in, using the index bitmap's height
     * as its width and the index bitmap's width as its height.
     */
    private Bitmap getRadialIndexBitmap(Bitmap radialIndexBitmap) {

        if (radialIndexBitmap == null) {
            radialIndexBitmap = Bitmap.createBitmap(mChronoIndexBitmap.getHeight(), mChronoIndexBitmap.getWidth(), Bitmap.Config.ARGB_8888);
        }
        return radialIndexBitmap;

    }

    /**
     * Redraws the index onto the given bitmap, then strokes an arc on mArcRectF with the given
     * paint, starting at degreeToReval and spanning secondPointerLength degrees. The bitmap must
     * be mutable for the Canvas to draw on it.
     */
    private Bitmap radialRevelOfIndex(Bitmap radialIndexBitmap, float degreeToReval, float secondPointerLength, Paint backgroundpaint) {

        Canvas canvas = new Canvas(radialIndexBitmap);
        canvas.drawBitmap(mChronoIndexBitmap, 0, 0, mBackgroundPaint);
        canvas.drawArc(mArcRectF, degreeToReval, secondPointerLength, false, backgroundpaint);
        return radialIndexBitmap;

    }

    private void startChronometer() {

        chronometerOn = true;
        // The start time is the Calendar stamp from the latest onDraw, not the moment of the
        // click.
        startTimeMS = mCalendar.getTimeInMillis();
    }


    private void onPauseClick() {
        inPauseSate = true;
        mButtonBitmap = mChronoPlayBitmap;
        pauseTimeStart = mCalendar.getTimeInMillis();
    }

    private void onPlayClick() {
        inPauseSate = false;
        mButtonBitmap = mChronoPauseBitmap;
        if (!chronometerOn) {
            startChronometer();
        } else {
            pauseTimeEnd = mCalendar.getTimeInMillis();
            // Adds the paused span, so pausing at 10,000 and resuming at 13,500 adds 3,500 ms.
            pauseTimeTotal = pauseTimeTotal + (pauseTimeEnd - pauseTimeStart);
        }
    }

    /**
     * Leaves chronoText and the elapsed fields untouched, because the stopped branch of
     * drawChronometer shows "00:00.00" instead. The next play assigns startTimeMS anew.
     */
    private void onResetClick() {
        chronometerOn = false;
        inPauseSate = true;
        mButtonBitmap = mChronoPlayBitmap;
        pauseTimeStart = 0;
        pauseTimeEnd = 0;
        pauseTimeTotal = 0;

        secondBallMillis = 0F;
        sweepAngle = 0F;
    }

    @Override
    public void onUpperButtonClick() {
        Log.e(TAG, "On upper button click");
        if (inPauseSate) {
            Log.e(TAG, "On Play button click");
            onPlayClick();

        } else {
            Log.e(TAG, "On Pause button click");
            onPauseClick();
        }
    }

    @Override
    public void onLowerButtonClick() {
        Log.e(TAG, "On reset button click");
        onResetClick();
    }

    /**
     * Draws one fade-in frame. The overlay alpha rises by 10 per call, and the fade ends once it
     * reaches 200. Prepared at 100, the ten frames use 100 to 190, and then canvasAlpha returns to
     * -1.
     */
    public void fadeIn(Canvas canvas, Rect rect) {

        drawChronometer(canvas, rect);
        canvas.drawColor(Color.argb(canvasAlpha, 255, 255, 255));
        canvasAlpha += 10;

        if (canvasAlpha >= 200) {
            canvasAlpha = -1;
            fadeEffectDone = true;
        }

        Log.e(TAG, "Fading in Chronometer : " + canvasAlpha);
    }

    /**
     * Lowers the overlay alpha by 20 per call and ends at 80 or below. Prepared at 200, the frames
     * use 200, 180, 160, 140, 120 and 100.
     */
    public void fadeOut(Canvas canvas, Rect rect) {
        drawChronometer(canvas, rect);
        canvas.drawColor(Color.argb(canvasAlpha, 255, 255, 255));
        canvasAlpha -= 20;

        if (canvasAlpha <= 80) {
            canvasAlpha = -1;
            fadeEffectDone = true;
        }

        Log.e(TAG, "Fading out Chronometer : " + canvasAlpha);
    }

    /**
     * Ignored while a fade is running, so repeated calls cannot restart an active fade. An
     * accepted call also clears fadeEffectDone.
     */
    public void prepareFadeAlpha(int alpha) {
        if (canvasAlpha == -1) {
            canvasAlpha = alpha;
            fadeEffectDone = false;
        }

        Log.e(TAG, "prepareFadeAlpha : " + canvasAlpha);

    }

    public boolean isFadeEffectDone() {
        return fadeEffectDone;
    }

    /**
     * The cast binds to mCenterX before the doubling, so a centre of 227.0 gives a side of 454
     * pixels.
     */
    public Bitmap getChronoBitmap(Rect drawBounds) {
        Bitmap chronoBitmap = Bitmap.createBitmap((int) mCenterX * 2, (int) mCenterY * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(chronoBitmap);

        drawChronometer(canvas, drawBounds);
        return chronoBitmap;
    }

    public Bitmap getmChronoSecondBitmap() {
        return mChronoSecondBitmap;
    }

    public void reset() {
        onResetClick();
    }

    public float getChronoBallAngle() {
        // The same angle, in degrees, as the second ball's rotation in drawChronometer.
        return secondBallMillis * 0.36f;
    }
}

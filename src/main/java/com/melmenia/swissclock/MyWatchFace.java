package com.melmenia.swissclock;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.rendering.ComplicationDrawable;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.util.Log;
import android.util.Range;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melmenia.swissclock.animation.RadialTranslate;
import com.melmenia.swissclock.chrnometer.Chronometer;
import com.melmenia.swissclock.config.ConfigWatchFaceUtil;
import com.melmenia.swissclock.config.complication.ComplicationFragment;
import com.melmenia.swissclock.listener.ChronoTapListener;
import com.melmenia.swissclock.listener.InvalidateListener;
import com.melmenia.swissclock.listener.ThemeListener;
import com.melmenia.swissclock.theme.ThemeConstant;
import com.melmenia.swissclock.utility.PreferencesManager;
import com.melmenia.swissclock.utility.WakeLockManager;
import com.melmenia.swissclock.watch.Watch;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class MyWatchFace extends CanvasWatchFaceService {

    /**
     * These ids are also used as array and SparseArray indices, so they must stay 0 to 3 in this
     * order.
     */
    private static final int LEFT_COMPLICATION_ID = 0;
    private static final int RIGHT_COMPLICATION_ID = 1;
    private static final int TOP_COMPLICATION_ID = 2;
    private static final int BOTTOM_COMPLICATION_ID = 3;
    public static final int[] COMPLICATION_IDS = {LEFT_COMPLICATION_ID, RIGHT_COMPLICATION_ID, TOP_COMPLICATION_ID, BOTTOM_COMPLICATION_ID};

    /**
     * Maps a location to its complication id. Unknown locations get -1, which callers treat as no
     * complication.
     */
    public static int getComplicationId(ComplicationFragment.ComplicationLocation complicationLocation) {
        // Add any other supported locations here you would like to support.
        switch (complicationLocation) {
            case LEFT:
                return LEFT_COMPLICATION_ID;
            case RIGHT:
                return RIGHT_COMPLICATION_ID;
            case TOP:
                return TOP_COMPLICATION_ID;
            case BOTTOM:
                return BOTTOM_COMPLICATION_ID;
            default:
                return -1;
        }
    }

    public static int[] getComplicationIds() {
        return COMPLICATION_IDS;
    }

    /**
     * Row order must match the ids above: left, right, top, bottom.
     */
    private static final int[][] COMPLICATION_SUPPORTED_TYPES = {
            {ComplicationData.TYPE_RANGED_VALUE, ComplicationData.TYPE_ICON, ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_SMALL_IMAGE},
            {ComplicationData.TYPE_RANGED_VALUE, ComplicationData.TYPE_ICON, ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_SMALL_IMAGE},
            {ComplicationData.TYPE_RANGED_VALUE, ComplicationData.TYPE_ICON, ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_SMALL_IMAGE},
            {ComplicationData.TYPE_RANGED_VALUE, ComplicationData.TYPE_ICON, ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_SMALL_IMAGE}};


    /**
     * Unknown locations get an empty array rather than null.
     */
    public static int[] getSupportedComplicationTypes(
            ComplicationFragment.ComplicationLocation complicationLocation) {
        // Add any other supported locations here.
        switch (complicationLocation) {
            case LEFT:
                return COMPLICATION_SUPPORTED_TYPES[0];
            case RIGHT:
                return COMPLICATION_SUPPORTED_TYPES[1];
            case TOP:
                return COMPLICATION_SUPPORTED_TYPES[2];
            case BOTTOM:
                return COMPLICATION_SUPPORTED_TYPES[3];
            default:
                return new int[]{};
        }
    }

    /**
     * This is static, so every engine of this service shares it and sees the last value read.
     */
    private static int SCREEN_TIME = 10;

    private static boolean isWatch;
    private final String TAG = this.getClass().getSimpleName();
    public static boolean animationStatus;

    private boolean firstrun;

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    /**
     * Example: at density 2.0, 10 dp becomes 20 px.
     */
    public float dpTopixel(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Example: at density 2.0, 20 px becomes 10 dp.
     */
    public float pixelTodp(Context context, float pixel) {

        return pixel / context.getResources().getDisplayMetrics().density;
    }

    private boolean shouldPlayFeedbackSequence = false;

    private int touchCordX;
    private int touchCordY;

    private class Engine extends CanvasWatchFaceService.Engine implements InvalidateListener, DataApi.DataListener
            , GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

        private boolean shouldShowDate;

        private SparseArray<ComplicationData> mActiveComplicationDataSparseArray;
        private SparseArray<ComplicationDrawable> mComplicationDrawableSparseArray;


        private boolean isPremium;
        private Watch watch;
        private Chronometer chronometer;
        private ThemeListener watchThemeListner;
        private ChronoTapListener chronoTapListener;
        private ThemeListener chronoThemeListener;

        private WakeLockManager wakeLockManager;

        private Typeface helveticaPlain, helveticaBold;

        private boolean mMuteMode;
        private Bitmap mBackgroundBitmap;
        private Bitmap mGrayBackgroundBitmap;
        private Paint mBackgroundPaint;

        /**
         * Moves the shared calendar to the new default zone and hands it to the watch again before
         * redrawing.
         */
        private final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mCalendar.setTimeZone(TimeZone.getDefault());
                if (watch != null) {
                    watch.setCalender(mCalendar);
                }
                invalidate();
            }
        };

        private boolean mRegisteredTimeZoneReceiver = false;
        private Calendar mCalendar;

        private Resources resources;

        private boolean mAmbient;
        private boolean mLowBitAmbient;
        private boolean mBurnInProtection;

        private ArrayList<Bitmap> feedbackSequences;

        private int feedbackSequenceIndex = 0;

        private float scaleFactor = 1.0f;

        private boolean showingWatch = true;
        private int alphaValeFadeIn = 0;
        private int alphaValueFadeOut = 255;

        private Bitmap mWatchBitmap, mChronoBitmap;
        private Paint alphaFadeInPaint;
        private Paint alphaFadeOutPaint;
        private boolean shouldPlayFadeAnimation;
        private int[] activeComplication;


        /**
         * The client is built when the engine is constructed, with this engine receiving its
         * callbacks. It is connected only while visible.
         */
        GoogleApiClient mGoogleApiClient =
                new GoogleApiClient.Builder(MyWatchFace.this).addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this).addApi(Wearable.API).build();


        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);


            // Only this subscription logs its result. The other topic calls give no feedback.
            FirebaseMessaging.getInstance().subscribeToTopic("watchface").addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    String msg = "Subscription successful";
                    if (!task.isSuccessful()) {
                        msg = "Subscription failed";
                    }
                    Log.d("Firebase", msg);
                }
            });
            FirebaseMessaging.getInstance().subscribeToTopic("swissclock");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("test_topic");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("test_swissclock");

            // Tap events must be accepted for onTapCommand to receive TAP_TYPE_TAP.
            this.setWatchFaceStyle(new WatchFaceStyle.Builder(MyWatchFace.this)
                    .setAcceptsTapEvents(true)
                    .build());

            mCalendar = Calendar.getInstance();

            resources = MyWatchFace.this.getResources();

            helveticaPlain = Typeface.createFromAsset(getAssets(), "fonts/helvetica_regular.ttf");
            helveticaBold = Typeface.createFromAsset(getAssets(), "fonts/helvetica_bold.ttf");

            mBackgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.watch_bg);

            //set background color of the paint
            mBackgroundPaint = new Paint();
            mBackgroundPaint.setColor(Color.RED);
            mBackgroundPaint.setFilterBitmap(true);

            alphaFadeInPaint = new Paint();
            alphaFadeInPaint.setFilterBitmap(true);

            alphaFadeOutPaint = new Paint();
            alphaFadeOutPaint.setFilterBitmap(true);

            // The watch receives this engine as its InvalidateListener, and onInvalidate redraws
            // the face.
            watch = Watch.getInstance(getApplicationContext(), mCalendar, this);
            watchThemeListner = watch;

            chronometer = Chronometer.getInstance(getApplicationContext(), mCalendar);
            chronoThemeListener = chronometer;
            chronoTapListener = chronometer;

            wakeLockManager = WakeLockManager.getInstance(MyWatchFace.this);

            PreferencesManager.initializeInstance(MyWatchFace.this);

            // Premium is stored as the string "1". Anything else, or no value, means not premium.
            isPremium = (PreferencesManager.getInstance().getValue("swissclock.melmenia.premium.user", "0").equals("1")) ? true : false;

            shouldShowDate = PreferencesManager.getInstance().getValue("user_date_value", "1").equals("1") ? true : false;

            // The screen time is overridden only when a non-empty value is stored. Otherwise the
            // static default of 10 stays.
            if (!PreferencesManager.getInstance().getValue("screen_time").equals("")) {
                SCREEN_TIME = Integer.parseInt(PreferencesManager.getInstance().getValue("screen_time"));
            }

            // Loads feedback_sequence_0 through feedback_sequence_11, which is 12 frames.
            // scaleFactor still holds its initial 1.0 here, so the frames keep their decoded size.
            feedbackSequences = initImageArray("feedback_sequence_", 11);

            // first_run is written at once, so only the very first creation sees firstrun as true.
            if (PreferencesManager.getInstance().getValue("first_run").equals("")) {
                firstrun = true;
                PreferencesManager.getInstance().setValue("first_run", "1");
            }

            animationStatus = PreferencesManager.getInstance().getValue("animation_status_value", "1").equals("1") ? true : false;

            initializeComplications();
        }

        private void initializeComplications() {
            Log.d(TAG, "initializeComplications()");

            mActiveComplicationDataSparseArray = new SparseArray<>(COMPLICATION_IDS.length);

            // Each location gets its own drawable instance, because bounds and data are set per
            // drawable.
            ComplicationDrawable leftComplicationDrawable = (ComplicationDrawable)
                    getDrawable(R.drawable.custom_complication_styles);
            leftComplicationDrawable.setContext(getApplicationContext());


            ComplicationDrawable rightComplicationDrawable = (ComplicationDrawable)
                    getDrawable(R.drawable.custom_complication_styles);
            rightComplicationDrawable.setContext(getApplicationContext());

            ComplicationDrawable topComplicationDrawable = (ComplicationDrawable)
                    getDrawable(R.drawable.custom_complication_styles);
            topComplicationDrawable.setContext(getApplicationContext());

            ComplicationDrawable bottomComplicationDrawable = (ComplicationDrawable)
                    getDrawable(R.drawable.custom_complication_styles);
            bottomComplicationDrawable.setContext(getApplicationContext());

            mComplicationDrawableSparseArray = new SparseArray<>(COMPLICATION_IDS.length);

            mComplicationDrawableSparseArray.put(LEFT_COMPLICATION_ID, leftComplicationDrawable);
            mComplicationDrawableSparseArray.put(RIGHT_COMPLICATION_ID, rightComplicationDrawable);
            mComplicationDrawableSparseArray.put(TOP_COMPLICATION_ID, topComplicationDrawable);
            mComplicationDrawableSparseArray.put(BOTTOM_COMPLICATION_ID, bottomComplicationDrawable);

            // Sets the active complications for premium users.
            if (isPremium) {
                setActiveComplications(COMPLICATION_IDS);
            }
        }

        /**
         * Stores the latest data per id, updates the matching on or off flag on the watch, then
         * redraws.
         */
        @Override
        public void onComplicationDataUpdate(
                int complicationId, ComplicationData complicationData) {
            Log.d(TAG, "onComplicationDataUpdate() id: " + complicationId);

            Log.d(TAG, "onComplicationDataUpdate() data: " + complicationData.toString());

            mActiveComplicationDataSparseArray.put(complicationId, complicationData);

            boolean isComplicationActive = complicationData.isActive(System.currentTimeMillis());
            Log.e(TAG, "onComplicationDataUpdate(): id : " + complicationId + " is " +
                    (isComplicationActive && complicationData.getType() != ComplicationData.TYPE_NO_DATA
                            && complicationData.getType() != ComplicationData.TYPE_EMPTY
                            && complicationData.getType() != ComplicationData.TYPE_NOT_CONFIGURED));

            switch (complicationId) {
                case LEFT_COMPLICATION_ID:
                    // A complication counts as on only if it is active at the current time and its
                    // type is not NO_DATA, EMPTY or NOT_CONFIGURED.
                    watch.setLeftComplicationOn((isComplicationActive &&
                            (complicationData.getType() != ComplicationData.TYPE_NO_DATA
                                    && complicationData.getType() != ComplicationData.TYPE_EMPTY
                                    && complicationData.getType() != ComplicationData.TYPE_NOT_CONFIGURED)
                            && mActiveComplicationDataSparseArray.get(LEFT_COMPLICATION_ID) != null) ? true : false);
                    break;
                case RIGHT_COMPLICATION_ID:
                    watch.setRightComplicationOn((isComplicationActive &&
                            (complicationData.getType() != ComplicationData.TYPE_NO_DATA
                                    && complicationData.getType() != ComplicationData.TYPE_EMPTY
                                    && complicationData.getType() != ComplicationData.TYPE_NOT_CONFIGURED)
                            && mActiveComplicationDataSparseArray.get(RIGHT_COMPLICATION_ID) != null) ? true : false);
                    break;
                case TOP_COMPLICATION_ID:
                    watch.setTopComplicationOn((isComplicationActive &&
                            (complicationData.getType() != ComplicationData.TYPE_NO_DATA
                                    && complicationData.getType() != ComplicationData.TYPE_EMPTY
                                    && complicationData.getType() != ComplicationData.TYPE_NOT_CONFIGURED)
                            && mActiveComplicationDataSparseArray.get(TOP_COMPLICATION_ID) != null) ? true : false);
                    break;
                case BOTTOM_COMPLICATION_ID:
                    watch.setBottomComplicationOn((isComplicationActive &&
                            (complicationData.getType() != ComplicationData.TYPE_NO_DATA
                                    && complicationData.getType() != ComplicationData.TYPE_EMPTY
                                    && complicationData.getType() != ComplicationData.TYPE_NOT_CONFIGURED)
                            && mActiveComplicationDataSparseArray.get(BOTTOM_COMPLICATION_ID) != null) ? true : false);
                    break;
            }

            // The drawable receives the data even when the complication is off, so it already
            // holds it once the complication is switched on.
            mComplicationDrawableSparseArray.get(complicationId).setComplicationData(complicationData);

            // For non-premium users, every update is followed by resetComplication. That blanks
            // all four drawables and writes the first theme id back to the config.
            if (isPremium) {
                setActiveComplications(COMPLICATION_IDS);
            } else {
                resetComplication();
            }
            invalidate();
        }

        @Override
        public void onDestroy() {
            Log.e("tag", "onDestroy");
            if (wakeLockManager != null) {
                wakeLockManager.releaseWakeLock();
            }
            super.onDestroy();
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);

            Log.e("tag", "onAmbientModeChanged");

            mAmbient = inAmbientMode;

            // Set ambient mode for complication.
            if (isPremium) {
                // Only premium users' drawables are switched into ambient mode. All four ids are
                // always present, since initializeComplications puts them.
                for (int i = 0; i < COMPLICATION_IDS.length; i++) {
                    int complicationId = COMPLICATION_IDS[i];
                    ComplicationDrawable complicationDrawable = mComplicationDrawableSparseArray.get(complicationId);
                    complicationDrawable.setInAmbientMode(mAmbient);
                }
            }

            // Leaving ambient rechecks premium, retakes the wake lock for the current face and
            // restores the animation flag. Entering ambient releases the lock.
            if (!inAmbientMode) {
                checkPremium();
                setWakeLock(showingWatch);
                if (watch != null) {
                    watch.setAnimationNeeded(animationStatus);
                }
            } else {
                wakeLockManager.releaseWakeLock();
            }

            if (watch != null) {
                watch.setAmbient(mAmbient);
            }
            invalidate();
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            Log.e("tag", "onPropertiesChanged");

            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
            mBurnInProtection = properties.getBoolean(PROPERTY_BURN_IN_PROTECTION, false);

            if (watch != null) {
                watch.setLowBitAmbient(mLowBitAmbient);
                watch.setBurnInProtection(mBurnInProtection);
            }
            // Updates complications to properly render in ambient mode based on the
            // screen's capabilities.
            if (isPremium) {
                for (int i = 0; i < COMPLICATION_IDS.length; i++) {
                    ComplicationDrawable complicationDrawable =
                            mComplicationDrawableSparseArray.get(COMPLICATION_IDS[i]);

                    if (complicationDrawable != null) {
                        complicationDrawable.setLowBitAmbient(mLowBitAmbient);
                        complicationDrawable.setBurnInProtection(mBurnInProtection);
                    }
                }
            }
        }

        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            super.onInterruptionFilterChanged(interruptionFilter);
            // Only INTERRUPTION_FILTER_NONE counts as mute. A redraw happens only when the state
            // actually changes.
            boolean inMuteMode = (interruptionFilter == INTERRUPTION_FILTER_NONE);

            if (mMuteMode != inMuteMode) {
                mMuteMode = inMuteMode;
                invalidate();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);

            mCenterX = width / 2f;
            mCenterY = height / 2f;

            // Scales drawing to the surface. Example: a 400 px surface over a 320 px background
            // gives 1.25.
            scaleFactor = width / (float) (mBackgroundBitmap.getWidth());

            watch.onSurfaceChanged(scaleFactor, width, height);
            chronometer.onSurfaceChanged(scaleFactor, width, height);

            // The bounds depend on the centre and on scaleFactor, so they must be set after both.
            initComplicationDrawableLocations();

            // Gray backgrounds are prepared only when the screen has neither low-bit ambient nor
            // burn-in protection.
            if (!mBurnInProtection && !mLowBitAmbient) {
                initGrayBackgroundBitmap();
            }

        }

        private void initComplicationDrawableLocations() {
            // The layout is derived from half the width. Example: a 400 px surface gives
            // marginFromCenter 90, radius 45 and, at scale 1, margin 8. The left box is then (57,
            // 155, 147, 245), a 90 px square.
            final int marginFromCenter = (int) (mCenterX / 2.2);

            // The horizontal centre is also used for the vertical axis, so this layout assumes the
            // surface is as tall as it is wide.
            int center = (int) mCenterX;
            int radius = marginFromCenter / 2;
            int margin = (int) (8 * scaleFactor);
            Rect complicationBounds = new Rect((center - marginFromCenter - radius) - margin,
                    center - radius, (center - radius) - margin,
                    center + radius);


            ComplicationDrawable complicationDrawable = mComplicationDrawableSparseArray.get(LEFT_COMPLICATION_ID);
            complicationDrawable.setBounds(complicationBounds);

            complicationBounds = new Rect((center + radius) + margin,
                    center - radius, (center + marginFromCenter + radius) + margin,
                    center + radius);

            complicationDrawable = mComplicationDrawableSparseArray.get(RIGHT_COMPLICATION_ID);
            complicationDrawable.setBounds(complicationBounds);


            complicationBounds = new Rect(center - radius,
                    (center - marginFromCenter - radius) - margin,
                    center + radius,
                    (center - radius) - margin);

            complicationDrawable = mComplicationDrawableSparseArray.get(TOP_COMPLICATION_ID);
            complicationDrawable.setBounds(complicationBounds);

            complicationBounds = new Rect(center - radius,
                    (center + radius) + margin,
                    center + radius,
                    (center + marginFromCenter + radius) + margin);

            complicationDrawable = mComplicationDrawableSparseArray.get(BOTTOM_COMPLICATION_ID);
            complicationDrawable.setBounds(complicationBounds);

        }

        private void initGrayBackgroundBitmap() {
            if (watch != null) {
                watch.initGrayBackgroundBitmap();
            }
            if (chronometer != null) {
                chronometer.initGrayBackgroundBitmap();
            }
        }

        private float secondBallAngle = 0f;

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            long now = System.currentTimeMillis();
            mCalendar.setTimeInMillis(now);

            // The premium flag is re-read on every frame, so a change in preferences affects taps
            // without waiting for a visibility change.
            isPremium = (PreferencesManager.getInstance().getValue("swissclock.melmenia.premium.user", "0").equals("1")) ? true : false;

            canvas.save();

            // showingWatch has already been flipped by the tap, so it names the face being faded
            // in. The two snapshots are taken only once per fade.
            if (shouldPlayFadeAnimation) {
                if (mWatchBitmap == null || mChronoBitmap == null) {
                    mWatchBitmap = watch.getWatchBitmap(bounds);
                    // When fading back to the watch, the chronometer snapshot leaves out its
                    // second ball, because fixWatchSecond draws that hand while it sweeps.
                    if (showingWatch) {
                        chronometer.setSecondBallNeeded(false);
                    } else {
                        chronometer.setSecondBallNeeded(true);
                    }
                    mChronoBitmap = chronometer.getChronoBitmap(bounds);
                }
                drawFade(canvas, bounds);
            } else {
                if (showingWatch) {
                    watch.setComplication(mComplicationDrawableSparseArray);
                    watch.onDraw(canvas, bounds);
                } else {
                    chronometer.onDraw(canvas, bounds);
                }
            }
            canvas.restore();

            canvas.save();
            // One feedback frame is drawn per onDraw. The draw after the last frame clears the
            // flag and resets the index without drawing.
            if (shouldPlayFeedbackSequence) {
                if (feedbackSequenceIndex >= feedbackSequences.size()) {
                    shouldPlayFeedbackSequence = false;
                    feedbackSequenceIndex = 0;
                } else {
                    // The frame is centred on the stored tap point.
                    int x = touchCordX - (feedbackSequences.get(feedbackSequenceIndex).getWidth() / 2);
                    int y = touchCordY - (feedbackSequences.get(feedbackSequenceIndex).getHeight() / 2);

                    canvas.drawBitmap(feedbackSequences.get(feedbackSequenceIndex), x, y, mBackgroundPaint);
                    feedbackSequenceIndex++;
                }
            }
            canvas.restore();

            // While visible and interactive, each frame asks for the next one. This drives the
            // fade and the feedback sequence. In ambient mode, redraws come only from onTimeTick
            // and other events.
            if (isVisible() && !mAmbient) {
                invalidate();
            }
        }

        /**
         * Cross-fades the two snapshots over black, then draws the moving second hand on top.
         */
        private void drawFade(Canvas canvas, Rect bounds) {
            // Each frame moves the fade by 6 alpha steps. After 43 frames the clamps hold both
            // values at 255 and 0 together, which ends the fade.
            alphaValeFadeIn += 6;
            alphaValueFadeOut -= 6;

            alphaValeFadeIn = alphaValeFadeIn >= 255 ? 255 : alphaValeFadeIn;
            alphaValueFadeOut = alphaValueFadeOut <= 0 ? 0 : alphaValueFadeOut;

            // Both limits must be reached before the fade ends. Since the two values step by the
            // same amount, they get there on the same frame.
            if (alphaValeFadeIn == 255 && alphaValueFadeOut == 0) {
                // Calls reset on RadialTranslate once both alphas are at their ends, before the
                // next fade asks it for angles again.
                RadialTranslate.getInstance(0f, 0).reset();

                shouldPlayFadeAnimation = false;
                alphaValeFadeIn = 0;
                alphaValueFadeOut = 255;
                // The snapshots are recycled and set to null. The null check in onDraw then takes
                // fresh ones when the next fade starts.
                mWatchBitmap.recycle();
                mChronoBitmap.recycle();
                mWatchBitmap = null;
                mChronoBitmap = null;
            } else {
                alphaFadeInPaint.setAlpha(alphaValeFadeIn);
                alphaFadeOutPaint.setAlpha(alphaValueFadeOut);

                canvas.save();
                canvas.drawColor(Color.BLACK);

                if (showingWatch) {
                    canvas.drawBitmap(mWatchBitmap, null, bounds, alphaFadeInPaint);
                    canvas.drawBitmap(mChronoBitmap, null, bounds, alphaFadeOutPaint);

                    fixWatchSecond(canvas, bounds, alphaFadeInPaint, alphaFadeOutPaint);

                } else {
                    canvas.drawBitmap(mChronoBitmap, null, bounds, alphaFadeInPaint);
                    canvas.drawBitmap(mWatchBitmap, null, bounds, alphaFadeOutPaint);
                    translateSecond(canvas, bounds, alphaFadeOutPaint);
                }
            }
        }

        private void fixWatchSecond(Canvas canvas, Rect bounds, Paint alphaFadeInPaint, Paint alphaFadeOutPaint) {
            // Converts the current time to a second-hand angle, with the millisecond fraction
            // included, at 6° per second. Example: 10.5 s gives 63°.
            float leastAngle = mCalendar.get(Calendar.SECOND) + mCalendar.get(Calendar.MILLISECOND) / 1000f;

            leastAngle *= 6;

            // If the chronometer ball is ahead of the real second hand, 360 is subtracted so the
            // sweep can still end at the real time. Example: ball at 300° and real hand at 63°
            // gives a start of -60°.
            float startAngle = secondBallAngle > leastAngle ? (secondBallAngle - 360f) : secondBallAngle;

            float currentChronoSecondAngle = RadialTranslate.getInstance(startAngle, 0).getTranslateAngle();

            // While the sweep is short of the real second angle, the chronometer hand is drawn
            // fading out. Once the sweep passes it, the watch hand is drawn fading in, pinned at
            // the real time.
            if (currentChronoSecondAngle > leastAngle) {
                canvas.rotate(leastAngle, mCenterX, mCenterY);
                canvas.drawBitmap(watch.getmSecondBitmap(), null, bounds, alphaFadeInPaint);
            } else {
                canvas.rotate(currentChronoSecondAngle, mCenterX, mCenterY);
                canvas.drawBitmap(chronometer.getmChronoSecondBitmap(), null, bounds, alphaFadeOutPaint);
            }
        }

        private void translateSecond(Canvas canvas, Rect bounds, Paint alphaFadeOutPaint) {
            float leastAngle = mCalendar.get(Calendar.SECOND) + mCalendar.get(Calendar.MILLISECOND) / 1000f;
            leastAngle *= 6;

            float currentSecondAngle = RadialTranslate.getInstance(leastAngle, 0).getTranslateAngle();

            // Once the angle from RadialTranslate reaches 360, the watch second hand is no longer
            // drawn for the rest of the fade.
            if (currentSecondAngle >= 360f) {
                return;
            }

            canvas.rotate(currentSecondAngle, mCenterX, mCenterY);
            canvas.drawBitmap(watch.getmSecondBitmap(), null, bounds, alphaFadeOutPaint);
        }

        /**
         * Checks run left, right, top, bottom, and the first match wins. -1 means no complication
         * was hit, the same value getComplicationId returns for an unknown location.
         */
        private int getTappedComplicationId(int x, int y) {
            if (isLeftComplication(x, y)) return getComplicationId(ComplicationFragment.ComplicationLocation.LEFT);
            if (isRightComplication(x, y)) return getComplicationId(ComplicationFragment.ComplicationLocation.RIGHT);
            if (isTopComplication(x, y)) return getComplicationId(ComplicationFragment.ComplicationLocation.TOP);
            if (isBottomComplication(x, y))
                return getComplicationId(ComplicationFragment.ComplicationLocation.BOTTOM);

            return -1;
        }

        @Override
        public void onTapCommand(int tapType, int x, int y, long eventTime) {
            switch (tapType) {
                case TAP_TYPE_TOUCH:
                    // The user has started touching the screen.
                    break;
                case TAP_TYPE_TOUCH_CANCEL:
                    Log.e("TAP_TYPE_TOUCH_CANCEL", "event time: " + eventTime);
                    break;
                case TAP_TYPE_TAP:
                    // Every tap restarts the feedback sequence at the new point, even if one is
                    // still playing.
                    this.detectTap(x, y);
                    shouldPlayFeedbackSequence = true;
                    feedbackSequenceIndex = 0;
                    touchCordX = x;
                    touchCordY = y;
                    break;
            }
            // Touch and cancel events also request a redraw.
            invalidate();
        }

        private ArrayList<Bitmap> initImageArray(String namePrefix, int lastIndex, int start) {
            ArrayList<Bitmap> list = new ArrayList<>();

            // The upper bound is inclusive: lastIndex is the last suffix.
            for (int i = start; i <= lastIndex; i++) {
                list.add(getScaledBitmap(BitmapFactory.decodeResource(resources, resources.getIdentifier(namePrefix + i, "drawable", MyWatchFace.this.getPackageName()))));
            }
            return list;
        }


        private ArrayList<Bitmap> initImageArray(String namePrefix, int lastIndex) {
            return initImageArray(namePrefix, lastIndex, 0);
        }


        private Bitmap getScaledBitmap(Bitmap bitmap) {
            return getScaledBitmap(bitmap, scaleFactor, scaleFactor);
        }

        private Bitmap getScaledBitmap(Bitmap bitmap, float scaleDifferenceX, float scaleDifferenceY) {

            // The new size is truncated to int. Example: a 45 px bitmap at scale 1.25 becomes 56
            // px.
            return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scaleDifferenceX), (int) (bitmap.getHeight() * scaleDifferenceY), true);
        }


        private float mCenterX;
        private float mCenterY;


        /**
         * On the watch, a tap outside the complications switches to the chronometer. On the
         * chronometer, a tap outside the two buttons switches back.
         */
        private void detectTap(int x, int y) {

            if (showingWatch) {

                int touchedComplicationId = getTappedComplicationId(x, y);
                if (touchedComplicationId != -1) {
                    onComplicationTap(touchedComplicationId);
                    Log.e("tappedComplicationId: ", ">" + touchedComplicationId);
                } else {
                    shouldPlayFadeAnimation = true;
                    Log.e(TAG, "should play animation");
                    showingWatch = false;
                    // The chronometer is reset each time it is entered from the watch.
                    chronometer.reset();
                }
            } else {
                if (this.isAreaInsideUpperButton(x, y)) {
                    if (isPremium) {
                        chronoTapListener.onUpperButtonClick();
                    } else {
                        // Non-premium users get a toast instead of the chronometer action.
                        Toast.makeText(getApplicationContext(), "Chronograph is a\n premium feature", Toast.LENGTH_LONG).show();
                    }
                } else if (this.isAreaInsideLowerButton(x, y)) {
                    if (isPremium) {
                        chronoTapListener.onLowerButtonClick();
                    } else {
                        Toast.makeText(getApplicationContext(), "Chronograph is a\n premium feature", Toast.LENGTH_LONG).show();
                    }
                } else {
                    shouldPlayFadeAnimation = true;
                    showingWatch = true;
                    // Keeps the ball angle so fixWatchSecond can sweep from it to the real second.
                    secondBallAngle = chronometer.getChronoBallAngle();
                }
            }
            // The wake lock follows whichever face is now showing.
            setWakeLock(showingWatch);

        }

        private void onComplicationTap(int complicationId) {
            Log.d(TAG, "onComplicationTap()");

            ComplicationData complicationData =
                    mActiveComplicationDataSparseArray.get(complicationId);

            if (complicationData != null) {

                // A pending tap action takes precedence. A cancelled PendingIntent is ignored.
                if (complicationData.getTapAction() != null) {
                    try {
                        complicationData.getTapAction().send();
                    } catch (PendingIntent.CanceledException e) {
                    }

                }

                // The provider lacks permission, so ask the user to grant it.
                else if (complicationData.getType() == ComplicationData.TYPE_NO_PERMISSION) {
                    // Permission is requested only when there is no tap action and the type is
                    // NO_PERMISSION. The request names this service.
                    ComponentName componentName =
                            new ComponentName(
                                    getApplicationContext(),
                                    MyWatchFace.class);

                    Intent intent =
                            ComplicationHelperActivity.createPermissionRequestHelperIntent(
                                    getApplicationContext(), componentName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }


            } else {
                Log.d(TAG, "No PendingIntent for complication " + complicationId + ".");
            }
        }

        private boolean isAreaInsideUpperButton(int x, int y) {

            // Squared distance is compared with the squared radius, so no square root is needed.
            // The centre sits 56 px times scaleFactor below the top, but the 75 px radius is not
            // scaled.
            final double hyp = Math.pow(x - mCenterX, 2) + Math.pow(y -
                    (56 * scaleFactor), 2);
            final double upperLimit = Math.pow(75, 2);

            return hyp < upperLimit;

        }

        private boolean isAreaInsideLowerButton(int x, int y) {

            final double hyp = Math.pow(x - mCenterX, 2) + Math.pow(y -
                    ((mCenterY * 2) - 56 * scaleFactor), 2);
            final double upperLimit = Math.pow(75, 2);

            return hyp < upperLimit;

        }


        /**
         * This hit area is the same circle as isAreaInsideUpperButton. detectTap only uses it
         * while the watch is showing, so the two never compete.
         */
        private boolean isTopComplication(int x, int y) {

            final double hyp = Math.pow(x - mCenterX, 2) + Math.pow(y -
                    (56 * scaleFactor), 2);
            final double upperLimit = Math.pow(75, 2);

            return hyp < upperLimit;

        }

        /**
         * This hit area is the same circle as isAreaInsideLowerButton. It is used only while the
         * watch is showing.
         */
        private boolean isBottomComplication(int x, int y) {

            final double hyp = Math.pow(x - mCenterX, 2) + Math.pow(y -
                    ((mCenterY * 2) - 56 * scaleFactor), 2);
            final double upperLimit = Math.pow(75, 2);

            return hyp < upperLimit;
        }

        private boolean isLeftComplication(int x, int y) {

            final double hyp = Math.pow(y - mCenterY, 2) + Math.pow(x -
                    (56 * scaleFactor), 2);
            final double upperLimit = Math.pow(75, 2);

            return hyp < upperLimit;

        }

        private boolean isRightComplication(int x, int y) {

            final double hyp = Math.pow(y - mCenterY, 2) + Math.pow(x -
                    ((mCenterX * 2) - 56 * scaleFactor), 2);
            final double upperLimit = Math.pow(75, 2);

            return hyp < upperLimit;

        }


        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            Log.e("tag", "onVisibilityChanged");
            if (visible) {

                checkPremium();

                // setWakeLock releases again as well, so any lock left from before is dropped
                // before the new one is taken.
                wakeLockManager.releaseWakeLock();
                setWakeLock(showingWatch);
                if (watch != null) {
                    watch.setAnimationNeeded(animationStatus);
                }
                registerReceiver();
                mGoogleApiClient.connect();

                /* Update time zone in case it changed while we weren't visible. */
                mCalendar.setTimeZone(TimeZone.getDefault());
                invalidate();
            } else {
                if (wakeLockManager != null) {
                    wakeLockManager.releaseWakeLock();
                }
                // Listener removal and disconnect are done only on a connected client.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    Wearable.DataApi.removeListener(mGoogleApiClient, this);
                    mGoogleApiClient.disconnect();
                }
                unregisterReceiver();
            }
        }

        /**
         * Re-initialises the preferences with the application context, then pushes the premium
         * flag to the watch.
         */
        private void checkPremium() {
            PreferencesManager.initializeInstance(getApplicationContext());
            isPremium = (PreferencesManager.getInstance().getValue("swissclock.melmenia.premium.user", "0").equals("1")) ? true : false;
            if (watch != null) {
                watch.setPremium(isPremium);
            }
            if (isPremium) {
                // Sets the active complications for premium users.
                setActiveComplications(COMPLICATION_IDS);
            }
        }

        /**
         * Each branch releases the current lock before taking the mode's own one. The watch gets
         * one timed by SCREEN_TIME; the chronometer keeps the screen on.
         */
        private void setWakeLock(boolean showingWatch) {
            if (showingWatch) {
                wakeLockManager.releaseWakeLock();
                wakeLockManager.setWatch(SCREEN_TIME);
            } else {
                wakeLockManager.releaseWakeLock();
                wakeLockManager.keepScreenOn();
            }
        }

        private void registerReceiver() {
            // The flag keeps the receiver from being registered twice. Unregistering a receiver
            // that is not registered throws IllegalArgumentException.
            if (mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            MyWatchFace.this.registerReceiver(mTimeZoneReceiver, filter);
        }

        private void unregisterReceiver() {
            if (!mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = false;
            MyWatchFace.this.unregisterReceiver(mTimeZoneReceiver);
        }


        @Override
        public void onConnected(Bundle bundle) {
            // The data listener is added only after connecting. It is removed before disconnecting
            // when the face becomes hidden.
            Wearable.DataApi.addListener(mGoogleApiClient, this);
            updateConfigDataItemAndUiOnStartup();
        }

        @Override
        public void onConnectionSuspended(int i) {

        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {

        }

        /**
         * Fetches the stored config, fills in missing keys, writes it back, then applies it to the
         * UI.
         */
        private void updateConfigDataItemAndUiOnStartup() {
            ConfigWatchFaceUtil.fetchConfigDataMap(mGoogleApiClient,
                    new ConfigWatchFaceUtil.FetchConfigDataMapCallback() {
                        @Override
                        public void onConfigDataMapFetched(DataMap startupConfig) {
                            // If the DataItem hasn't been created yet or some keys are missing,
                            // use the default values.
                            setDefaultValuesForMissingConfigKeys(startupConfig);
                            ConfigWatchFaceUtil.putConfigDataItem(mGoogleApiClient, startupConfig);

                            updateUiForConfigDataMap(startupConfig);
                        }
                    }
            );
        }

        private void setDefaultValuesForMissingConfigKeys(DataMap config) {
            // A missing THEME_ID gets 511, the same theme updateTheme uses for non-premium users.
            addIntKeyIfMissing(config, "THEME_ID", ThemeConstant.THEME_SECOND_BLUE);
        }

        private void addIntKeyIfMissing(DataMap config, String key, int value) {
            if (!config.containsKey(key)) {
                config.putInt(key, value);
            }
        }

        @Override // DataApi.DataListener
        public void onDataChanged(DataEventBuffer dataEvents) {
            Log.e(TAG, "updateUiForConfigDataMap");
            for (DataEvent dataEvent : dataEvents) {
                if (dataEvent.getType() != DataEvent.TYPE_CHANGED) {
                    continue;
                }

                DataItem dataItem = dataEvent.getDataItem();
                // Only items at this path are applied. Other changes are skipped.
                if (!dataItem.getUri().getPath().equals("/watch_face_config/Digital")) {
                    continue;
                }

                DataMap configData = DataMapItem.fromDataItem(dataItem).getDataMap();
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Config DataItem updated:" + configData);
                }
                updateUiForConfigDataMap(configData);
            }
        }

        private void updateUiForConfigDataMap(final DataMap config) {
            Log.e(TAG, "updateUiForConfigDataMap");
            // uiRefreshWithTheme runs once per key, and each call re-reads every preference. Only
            // the int value of the key feeds the range check.
            for (String key : config.keySet()) {
                if (!config.containsKey(key)) {
                    continue;
                }
                int themeId = config.getInt(key);
                uiRefreshWithTheme(themeId);
            }
        }

        private void uiRefreshWithTheme(int themeId) {
            Log.e(TAG, "uiRefreshWithTheme " + themeId);
            final Range<Integer> premiumThemeRanage = new Range<>(500, 599);
            final Range<Integer> freeTrialThemeRange = new Range<>(600, 699);
            final Range<Integer> validThemeRange = new Range<>(800, 899);

            final Range<Integer> dateDisplayRange = new Range<>(0, 899);

            // The helpers below read their values from PreferencesManager, not from the DataMap
            // passed in.
            updateTheme();

            updateScreenTime();

            updateAnimationSettings();

            updateDate();

            // Theme values outside 0 to 899 blank the complications. Example: 511 keeps them and
            // 950 clears them.
            if (!dateDisplayRange.contains(themeId)) {
                resetComplication();
            }

            // Users who are neither premium nor on the free trial ("0", or missing) always lose
            // their complications here.
            if (!isPremium && PreferencesManager.getInstance().getValue("free_trial", "0").equals("0")) {
                resetComplication();
            }

            invalidate();

        }

        private void updateDate() {
            shouldShowDate = (PreferencesManager.getInstance().getValue("user_date_value", "1").equals("1")) ? true : false;
        }

        private void resetComplication() {
            setActiveComplications();

            watch.setLeftComplicationOn(false);
            watch.setRightComplicationOn(false);
            watch.setTopComplicationOn(false);
            watch.setBottomComplicationOn(false);

            for (int i = 0; i < COMPLICATION_IDS.length; i++) {
                // The drawables are fetched by loop counter rather than through COMPLICATION_IDS.
                // This finds the right drawable only because the ids are exactly 0 to 3 in order.
                mComplicationDrawableSparseArray.get(i).setComplicationData(new ComplicationData.Builder(ComplicationData.TYPE_EMPTY).build());
            }
            // Records that complications are off, and resets the shared config theme to the first
            // theme in the list.
            PreferencesManager.getInstance().setValue("should_show_complication", "0");

            DataMap configKeysToOverwrite = new DataMap();
            configKeysToOverwrite.putInt("THEME_ID", ThemeConstant.themeList.get(0).getThemeId());
            ConfigWatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, configKeysToOverwrite);
        }

        private void updateAnimationSettings() {
            animationStatus = PreferencesManager.getInstance().getValue("animation_status_value", "1").equals("1") ? true : false;
        }

        private void updateScreenTime() {
            // The current SCREEN_TIME is the fallback. A stored value that is not an integer makes
            // parseInt throw.
            SCREEN_TIME = Integer.parseInt(PreferencesManager.getInstance().getValue("screen_time", SCREEN_TIME + ""));
            // The lock follows the face showing, and none is taken in ambient mode.
            if (!mAmbient) {
                setWakeLock(showingWatch);
            }
        }

        private void updateTheme() {
            // Without premium, the theme is always 511 whatever user_theme_id holds. This is the
            // same default written for a missing THEME_ID.
            int themeId = ThemeConstant.THEME_SECOND_BLUE;
            if (isPremium) {
                themeId = Integer.parseInt(PreferencesManager.getInstance().getValue("user_theme_id", "511"));
            }

            watchThemeListner.onThemeChange(themeId);
            chronoThemeListener.onThemeChange(themeId);


        }

        @Override
        public void onInvalidate() {
            invalidate();
        }

    }

}

/*
 * Walks the settings menu of ActivityConfig. Each setting screen is reached by scrolling the
 * current RecyclerView to a position and tapping the row's centre, and the looper runs for a
 * second after every action. Values are seeded and read back through the PreferencesManager
 * singleton, and the ids sent to the watch face config are read with themeId, where -1 means no
 * THEME_ID was found. The premium flag is set before the activity starts because it decides the
 * row count, which rows are grey and whether Color and Complications open or only show a toast.
 * screen() returns whatever fragment is in the holder, so each step can assert where navigation
 * led.
 */
package com.melmenia.swissclock.config;

import static android.support.wearable.complications.ComplicationHelperActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.view.CircledImageView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.melmenia.swissclock.MyWatchFace;
import com.melmenia.swissclock.R;
import com.melmenia.swissclock.WearHost;
import com.melmenia.swissclock.config.animation.AnimationSettingsFragment;
import com.melmenia.swissclock.config.color.ColorFragment;
import com.melmenia.swissclock.config.complication.ComplicationFragment;
import com.melmenia.swissclock.config.complication.ComplicationFragment.ComplicationLocation;
import com.melmenia.swissclock.config.date.DateFragment;
import com.melmenia.swissclock.config.premium.EnjoyFreePremiumFragment;
import com.melmenia.swissclock.config.premium.FreePremiumPeriodOverFragment;
import com.melmenia.swissclock.config.reset.ResetDialogFragment;
import com.melmenia.swissclock.config.settings.SettingsFragment;
import com.melmenia.swissclock.config.timeout.ScreenTimeFragment;
import com.melmenia.swissclock.config.timeout.WarningDialogFragment;
import com.melmenia.swissclock.utility.PreferencesManager;
import com.melmenia.swissclock.utility.WearableListItemLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-xhdpi")
public class SettingsMenuTest {
    /**
     * Expected label colours: white for usable rows, this grey for premium rows shown to other
     * users.
     */
    private static final int WHITE = Color.WHITE, GREY = Color.parseColor("#606060");
    private ActivityConfig activity;

    @Before
    public void setUp() {
        WearHost.freshProcess();
        PreferencesManager.initializeInstance(RuntimeEnvironment.getApplication());
    }

    private static void set(String key, String value) {
        PreferencesManager.getInstance().setValue(key, value);
    }

    private static String get(String key) {
        return PreferencesManager.getInstance().getValue(key);
    }

    /**
     * The flag is written before setup so the menu built on create reflects it; a second call
     * replaces activity with a new instance.
     */
    private void start(boolean premium) {
        set("swissclock.melmenia.premium.user", premium ? "1" : "0");
        activity = Robolectric.buildActivity(ActivityConfig.class).setup().get();
        idle();
    }

    private static void idle() {
        // Runs a full second of looper time, not just the tasks already due, so work posted with a
        // delay of up to a second also completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Fragment screen() {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    /**
     * Depth-first search for the first RecyclerView in a fragment's view tree; returns null if
     * there is none.
     */
    private static RecyclerView list(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Scrolls first because findViewByPosition only finds attached rows; the result is null if the
     * row is still not laid out.
     */
    private View row(int position) {
        RecyclerView rv = list(screen().getView());
        rv.scrollToPosition(position);
        idle();
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    private String subtitle(int position) {
        return text(row(position), R.id.subtitle).getText().toString();
    }

    private void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private void tap(int position) {
        View row = row(position);
        // Row edges are in the list's coordinates, which is why the events go to the parent list
        // rather than to the row.
        float x = (row.getLeft() + row.getRight()) / 2f, y = (row.getTop() + row.getBottom()) / 2f;
        touch((View) row.getParent(), MotionEvent.ACTION_DOWN, x, y);
        touch((View) row.getParent(), MotionEvent.ACTION_UP, x, y);
        idle();
    }

    private void click(int id) {
        screen().getView().findViewById(id).performClick();
        idle();
    }

    /**
     * A left-to-right drag across the middle of the 454 pixel screen, from x 20 to 300, which the
     * setting screens are expected to treat as closing back to the menu.
     */
    private void swipe() {
        View v = screen().getView();
        touch(v, MotionEvent.ACTION_DOWN, 20, 227);
        touch(v, MotionEvent.ACTION_MOVE, 200, 227);
        touch(v, MotionEvent.ACTION_UP, 300, 227);
        idle();
    }

    private void assertScreen(Class<?> type) {
        assertEquals(type, screen().getClass());
    }

    /**
     * Returns THEME_ID from the watch face config, or -1 when the key is absent or the fetch
     * callback never ran.
     */
    private int themeId() {
        GoogleApiClient client = new GoogleApiClient.Builder(activity).addApi(Wearable.API).build();
        client.connect();
        idle();
        int[] id = {-1};
        ConfigWatchFaceUtil.fetchConfigDataMap(client, config -> id[0] = config.getInt("THEME_ID", -1));
        idle();
        return id[0];
    }

    @Test
    public void menuShowsEverySettingWithItsValue() {
        set("user_theme_name", "Tangerine");
        set("screen_time", "15");
        set("animation_status_value", "0");
        set("user_date_value", "0");
        start(false);
        // Position 0 is a header that is itself a TextView, not a labelled row.
        assertEquals("Settings", ((TextView) row(0)).getText().toString());
        String[] titles = {"Color", "Screen Time", "Complications", "Animation", "Date", "Reset",
                "Buy Premium", "Promotion Code"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(row(i + 1), R.id.label).getText().toString());
        }
        // Nine rows for other users: the header plus eight settings; premium users lose Buy
        // Premium and Promotion Code, leaving seven.
        assertEquals(9, list(screen().getView()).getAdapter().getItemCount());
        assertEquals("Tangerine", subtitle(1));
        // Screen time shows the stored number followed by "second".
        assertEquals("15 second", subtitle(2));
        assertEquals("off", subtitle(4));
        assertEquals("off", subtitle(5));

        start(true);
        assertEquals(7, list(screen().getView()).getAdapter().getItemCount());
        assertEquals("Reset", text(row(6), R.id.label).getText().toString());
    }

    @Test
    public void rowsHideSubtitlesAndGreyPremiumRowsForOthers() {
        start(false);
        for (int p = 1; p <= 8; p++) {
            View row = row(p);
            // Color (1) and Complications (3) are the premium rows, grey for other users;
            // subtitles are hidden on Complications, Reset (6) and Buy Premium (7).
            int color = p == 1 || p == 3 ? GREY : WHITE;
            assertEquals(color, text(row, R.id.label).getCurrentTextColor());
            assertEquals(color, text(row, R.id.subtitle).getCurrentTextColor());
            boolean gone = p == 3 || p == 6 || p == 7;
            assertEquals(gone ? View.GONE : View.VISIBLE, text(row, R.id.subtitle).getVisibility());
        }
        // Tapping the header keeps the menu open and shows no toast.
        tap(0);
        assertScreen(SettingsFragment.class);
        assertNull(ShadowToast.getLatestToast());

        start(true);
        for (int p = 1; p <= 6; p++) {
            assertEquals(WHITE, text(row(p), R.id.label).getCurrentTextColor());
        }
    }

    @Test
    public void premiumPicksPineGreen() {
        start(true);
        // A premium user's first tap on a premium row shows EnjoyFreePremiumFragment; OK then
        // continues to the screen that was tapped.
        tap(1);
        assertScreen(EnjoyFreePremiumFragment.class);
        click(R.id.btn_ok);
        assertScreen(ColorFragment.class);
        // Position 3 in the colour list is expected to store Pine Green with id 513 in both
        // preferences and config.
        tap(3);
        assertScreen(SettingsFragment.class);
        assertEquals("Pine Green", subtitle(1));
        assertEquals("513", get("user_theme_id"));
        assertEquals("Pine Green", get("user_theme_name"));
        assertEquals(513, themeId());
    }

    @Test
    public void notPremiumGetsToastOnColorAndComplications() {
        start(false);
        for (int p : new int[]{1, 3}) {
            ShadowToast.reset();
            tap(p);
            assertEquals("Buy premium to use this feature!", ShadowToast.getTextOfLatestToast());
            assertScreen(SettingsFragment.class);
        }
        // Refused taps leave premium_menu unset and write nothing to the config.
        assertEquals("", get("premium_menu"));
        assertEquals(-1, themeId());
    }

    @Test
    public void firstPremiumTapOnComplicationsShowsEnjoyFreePremiumOnce() {
        start(true);
        tap(3);
        assertScreen(EnjoyFreePremiumFragment.class);
        // premium_menu becomes "0" once the notice is shown, which is why the later tap on Color
        // goes straight to ColorFragment.
        assertEquals("0", get("premium_menu"));
        click(R.id.btn_ok);
        assertScreen(ComplicationFragment.class);
        swipe();
        assertScreen(SettingsFragment.class);
        tap(1);
        assertScreen(ColorFragment.class);
    }

    @Test
    public void screenTimeWarnsThenSaves30Seconds() {
        start(false);
        tap(2);
        // Screen Time first shows a warning; cancel returns to the menu without saving.
        assertScreen(WarningDialogFragment.class);
        click(R.id.btn_cancel);
        assertScreen(SettingsFragment.class);
        tap(2);
        click(R.id.btn_ok);
        assertScreen(ScreenTimeFragment.class);
        // Row 4 of the screen time list stores 30 seconds with id 606, which is also sent to the
        // config.
        tap(4);
        assertScreen(SettingsFragment.class);
        assertEquals("30", get("screen_time"));
        assertEquals("606", get("screen_time_id"));
        assertEquals("30 second", subtitle(2));
        assertEquals(606, themeId());
    }

    @Test
    public void complicationButtonsOpenProviderChooserAndChoiceTurnsComplicationsOn() {
        set("premium_menu", "0");
        start(true);
        // Reset with OK sets should_show_complication to "0" first, so the later "1" can only come
        // from the chooser result.
        tap(6);
        click(R.id.btn_ok);
        assertEquals("0", get("should_show_complication"));
        tap(3);
        assertScreen(ComplicationFragment.class);
        // Button order matches ComplicationLocation.values(), so each chooser carries the button's
        // index, 0 to 3, as its complication id.
        int[] buttons = {R.id.btn_left, R.id.btn_right, R.id.btn_top, R.id.btn_bottom};
        Intent chooser = null;
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(ACTION_START_PROVIDER_CHOOSER, chooser.getAction());
            assertEquals(new ComponentName(activity, MyWatchFace.class),
                    chooser.getParcelableExtra(EXTRA_WATCH_FACE_COMPONENT));
            assertEquals(i, chooser.getIntExtra(EXTRA_COMPLICATION_ID, -1));
            assertArrayEquals(MyWatchFace.getSupportedComplicationTypes(ComplicationLocation.values()[i]),
                    chooser.getIntArrayExtra(EXTRA_SUPPORTED_TYPES));
        }
        // Only the last chooser is answered; a cancelled result changes nothing, while RESULT_OK
        // turns complications on once the looper runs.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals("0", get("should_show_complication"));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        idle();
        assertEquals("1", get("should_show_complication"));
    }

    @Test
    public void animationOff() {
        // Set to true first so the false below can only come from the animation screen.
        MyWatchFace.animationStatus = true;
        start(false);
        tap(4);
        assertScreen(AnimationSettingsFragment.class);
        // Row 2 of the animation list stores off as "0" with id 802 and clears the static flag on
        // MyWatchFace.
        tap(2);
        assertScreen(SettingsFragment.class);
        assertEquals("0", get("animation_status_value"));
        assertEquals("802", get("animation_status_id"));
        assertFalse(MyWatchFace.animationStatus);
        assertEquals("off", subtitle(4));
        assertEquals(802, themeId());
    }

    @Test
    public void dateOffAndOn() {
        start(false);
        tap(5);
        assertScreen(DateFragment.class);
        // Turning the date off stores "0" and sends id 701; the on button later stores "1".
        click(R.id.btn_date_off);
        assertEquals("0", get("user_date_value"));
        assertEquals("off", subtitle(5));
        assertEquals(701, themeId());
        tap(5);
        click(R.id.btn_date_on);
        assertEquals("1", get("user_date_value"));
        assertEquals("on", subtitle(5));
    }

    @Test
    public void resetCancelKeepsAndOkRestoresFirstChoices() {
        set("user_theme_id", "513");
        set("user_theme_name", "Pine Green");
        set("screen_time", "30");
        set("animation_status_value", "0");
        set("should_show_complication", "1");
        // Every value is seeded away from its first choice so the effect of the reset shows in
        // each one.
        MyWatchFace.animationStatus = false;
        start(true);
        tap(6);
        assertScreen(ResetDialogFragment.class);
        click(R.id.btn_cancel);
        assertScreen(SettingsFragment.class);
        assertEquals("30", get("screen_time"));
        // Cancel writes no config, so themeId still reads -1.
        assertEquals(-1, themeId());
        tap(6);
        click(R.id.btn_ok);
        assertScreen(SettingsFragment.class);
        assertEquals("511", get("user_theme_id"));
        assertEquals("5", get("screen_time"));
        assertEquals("601", get("screen_time_id"));
        assertEquals("1", get("animation_status_value"));
        assertEquals("801", get("animation_status_id"));
        assertTrue(MyWatchFace.animationStatus);
        assertEquals("0", get("should_show_complication"));
        assertEquals("I'm blue", subtitle(1));
        assertEquals("5 second", subtitle(2));
        assertEquals("on", subtitle(4));
        assertEquals(511, themeId());
    }

    @Test
    public void freePremiumPeriodOverBuyOrDecline() {
        set("user_theme_id", "513");
        set("should_show_complication", "1");
        start(false);
        // Placed directly in the holder and added to the back stack, with the buy button showing
        // the given label.
        activity.replaceFragment(FreePremiumPeriodOverFragment.newInstance("Stay premium"), "Over", true);
        idle();
        TextView buy = screen().getView().findViewById(R.id.btn_cancel);
        assertEquals("Stay premium", buy.getText().toString());
        // With no purchase available, the buy flow is cancelled, the user stays not premium and
        // the screen stays open.
        click(R.id.btn_cancel);
        assertTrue(ShadowLog.getLogsForTag("BillingManager").stream().anyMatch(l -> l.msg.contains("cancelled")));
        assertEquals("0", get("swissclock.melmenia.premium.user"));
        assertScreen(FreePremiumPeriodOverFragment.class);
        // Declining reverts the premium choices: the theme goes back to 511, complications turn
        // off and the config gets id 2018.
        click(R.id.btn_ok);
        assertScreen(SettingsFragment.class);
        assertEquals("511", get("user_theme_id"));
        assertEquals("0", get("should_show_complication"));
        assertEquals(2018, themeId());
    }

    @Test
    public void swipeRightClosesColorScreenTimeAndAnimation() {
        set("premium_menu", "0");
        start(true);
        tap(1);
        assertScreen(ColorFragment.class);
        swipe();
        assertScreen(SettingsFragment.class);
        tap(2);
        click(R.id.btn_ok);
        assertScreen(ScreenTimeFragment.class);
        swipe();
        assertScreen(SettingsFragment.class);
        tap(4);
        assertScreen(AnimationSettingsFragment.class);
        swipe();
        assertScreen(SettingsFragment.class);
        // Swiping each screen away saves nothing, so all three keys still read as empty strings;
        // joining them checks all three in one assert.
        assertEquals("", get("user_theme_id") + get("screen_time") + get("animation_status_value"));
    }

    @Test
    public void centredRowGetsBigCircleAndShifts() {
        start(false);
        RecyclerView rv = list(screen().getView());
        View second = rv.getLayoutManager().findViewByPosition(2);
        // Scrolls by the offset between row 2's centre and the list's centre; for example, a row
        // spanning 200 to 300 in a 454 list moves by (500 - 454) / 2 = 23, which centres it.
        rv.scrollBy(0, (second.getTop() + second.getBottom() - rv.getHeight()) / 2);
        idle();
        float big = activity.getResources().getDimensionPixelSize(R.dimen.big_circle_radius);
        float small = activity.getResources().getDimensionPixelSize(R.dimen.small_circle_radius);
        int centred = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Only setting rows carry the circle, so the header is skipped.
            if (!(row instanceof WearableListItemLayout)) continue;
            // A row counts as centred when it spans the list's midline; exactly one row must, with
            // the big radius and a 20 pixel shift, while the others keep the small radius and no
            // shift.
            boolean atCentre = row.getTop() <= rv.getHeight() / 2 && row.getBottom() > rv.getHeight() / 2;
            centred += atCentre ? 1 : 0;
            assertEquals(atCentre ? big : small, ((CircledImageView) row.findViewById(R.id.color)).getCircleRadius(), 0);
            assertEquals(atCentre ? 20 : 0, row.getTranslationX(), 0);
        }
        assertEquals(1, centred);
        // The child under the midline at x 100 must be adapter position 2, the row that was
        // scrolled to the centre.
        assertEquals(2, rv.getChildAdapterPosition(rv.findChildViewUnder(100, rv.getHeight() / 2)));
    }
}

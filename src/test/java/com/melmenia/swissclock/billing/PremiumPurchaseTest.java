/*
 * Exercises the premium purchase and promotion paths of the settings activity and the promotion
 * input screen. Each test clears static state and builds the activity. It lays the menu out at
 * watch size so rows can be tapped by label, then runs the main looper so billing callbacks and
 * Wearable data writes complete. Results are read from the app's shared preferences, the visible
 * menu labels, the started intents and the config DataMap fetched through ConfigWatchFaceUtil.
 * Ownership is registered before the activity starts or before it resumes, which is when the tests
 * expect owned purchases to be checked.
 */
package com.melmenia.swissclock.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.melmenia.swissclock.R;
import com.melmenia.swissclock.WearHost;
import com.melmenia.swissclock.config.ActivityConfig;
import com.melmenia.swissclock.config.ConfigWatchFaceUtil;
import com.melmenia.swissclock.promo.PromotionInputActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PremiumPurchaseTest {
    /**
     * Preference key whose value "1" marks the user as premium; tests check both its value and
     * whether it exists at all.
     */
    private static final String PREMIUM = "swissclock.melmenia.premium.user";
    /**
     * Menu labels that tap and labels compare exactly against row text.
     */
    private static final String BUY = "Buy Premium";
    private static final String PROMO = "Promotion Code";
    private Application app;

    @Before
    public void setUp() {
        WearHost.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void cancelledPurchaseFlowLeavesUserNotPremium() {
        // setup() takes the activity through create, start and resume, so the menu exists before
        // it is tapped.
        ActivityConfig activity = Robolectric.buildActivity(ActivityConfig.class).setup().get();
        // With no purchase registered, the buy flow ends as cancelled, which the BillingManager
        // log check below confirms.
        tap(menu(activity), BUY);
        idle();

        assertTrue(ShadowLog.getLogsForTag("BillingManager").stream()
                .anyMatch(log -> log.msg.contains("cancelled")));
        // A cancelled flow must not write the key at all, not even "0".
        assertFalse(prefs().contains(PREMIUM));
        assertTrue(labels(menu(activity)).contains(BUY));
    }

    @Test
    public void ownedPremiumPurchaseFoundOnStartMakesUserPremium() throws Exception {
        // Registered before the activity is built so the purchase is already owned when the
        // activity first queries purchases.
        own("swissclock_premium");
        ActivityConfig activity = Robolectric.buildActivity(ActivityConfig.class).setup().get();
        // Runs the posted billing callbacks so the preference writes and the menu rebuild finish
        // before the checks.
        idle();

        assertEquals("1", prefs().getString(PREMIUM, null));
        assertEquals("0", prefs().getString("free_trial", null));
        List<String> labels = labels(menu(activity));
        assertTrue(labels.contains("Reset"));
        // Premium hides both the buy row and the promotion row, and the menu's scroll to the end
        // shows Reset as a visible row.
        assertFalse(labels.contains(BUY));
        assertFalse(labels.contains(PROMO));
    }

    @Test
    public void otherSkuIsNotPremiumAndPurchaseFoundOnResumeIs() throws Exception {
        // A purchase under any other product id leaves the user not premium.
        own("other_item");
        ActivityController<ActivityConfig> controller =
                Robolectric.buildActivity(ActivityConfig.class).setup();
        idle();
        assertFalse(prefs().contains(PREMIUM));
        assertTrue(labels(menu(controller.get())).contains(BUY));

        own("swissclock_premium");
        // Pausing and resuming makes the activity check owned purchases again, so the premium item
        // added after start is picked up only now.
        controller.pause().resume();
        idle();

        assertEquals("1", prefs().getString(PREMIUM, null));
        assertFalse(labels(menu(controller.get())).contains(BUY));
    }

    @Test
    public void promotionCodeIsRefusedWhenEmptyAndOpensRedeemPage() {
        PromotionInputActivity activity =
                Robolectric.buildActivity(PromotionInputActivity.class).setup().get();
        EditText code = activity.findViewById(R.id.edit_promo_code);
        View redeem = activity.findViewById(R.id.btn_redeem);

        // An empty field is refused: an error is set on the field, no intent starts and the screen
        // stays open.
        redeem.performClick();
        assertEquals("Enter a code", String.valueOf(code.getError()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        code.setText("AB12");
        redeem.performClick();
        // With a code entered, the screen starts a view intent for the redeem page carrying the
        // code, then finishes with RESULT_OK.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://play.google.com/redeem?code=AB12", started.getDataString());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void promotionRowOpensInputAndSuccessIsReportedAs4751() {
        ActivityConfig activity = Robolectric.buildActivity(ActivityConfig.class).setup().get();
        tap(menu(activity), PROMO);
        // The Promotion Code row starts PromotionInputActivity for a result rather than with a
        // plain startActivity.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PromotionInputActivity.class.getName(),
                request.intent.getComponent().getClassName());

        // RESULT_OK is what the activity treats as a successful redeem; the idle lets the config
        // write through the Wearable data layer finish.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle();

        // Success writes THEME_ID 4751 into the watch face config but grants no premium, so the
        // promotion row remains.
        assertEquals(4751, config().getInt("THEME_ID", -1));
        assertFalse(prefs().contains(PREMIUM));
        assertTrue(labels(menu(activity)).contains(PROMO));
    }

    @Test
    public void urlExtraOpensMarketPageElseHttpsStorePage() {
        // The url extra is treated as a package name whose store page is opened.
        Intent intent = new Intent(app, ActivityConfig.class).putExtra("url", "com.example.face");
        Robolectric.buildActivity(ActivityConfig.class, intent).setup();
        // With activity checks off, the market-scheme intent is recorded as started even though
        // nothing resolves it.
        assertEquals("market://details?id=com.example.face",
                shadowOf(app).getNextStartedActivity().getDataString());

        String https = "https://play.google.com/store/apps/details?id=com.example.face";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(https)), browser);
        // checkActivities(true) makes startActivity fail for intents that nothing resolves; only
        // the https intent has a resolver registered above, so the test expects the activity to
        // fall back to the https page.
        shadowOf(app).checkActivities(true);
        Robolectric.buildActivity(ActivityConfig.class, intent).setup();

        assertEquals(https, shadowOf(app).getNextStartedActivity().getDataString());
        // Only the https intent is recorded for the second activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void own(String sku) throws Exception {
        // Builds a Purchase from the JSON form the billing library parses, with productId set to
        // sku; the second argument is the signature.
        BillingClient.addOwnedPurchaseForTest(new Purchase(
                "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t\"}", "s"));
    }

    private SharedPreferences prefs() {
        // Opens the app's preference file by name, so the test reads what the app wrote.
        return app.getSharedPreferences("com.melmenia.swissclock", Context.MODE_PRIVATE);
    }

    private static void idle() {
        // Runs every task already due on the paused main looper without advancing its clock,
        // unlike WearHost.run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View decor) {
        // Measures and lays out the window at exactly 454 x 454 so RecyclerView creates and
        // positions rows; without a layout pass it has no children to find.
        int size = View.MeasureSpec.makeMeasureSpec(WearHost.SIZE, View.MeasureSpec.EXACTLY);
        decor.measure(size, size);
        decor.layout(0, 0, WearHost.SIZE, WearHost.SIZE);
    }

    /** The menu laid out on a watch-sized screen and scrolled to its last rows. */
    private static RecyclerView menu(Activity activity) {
        idle();
        View decor = activity.getWindow().getDecorView();
        layout(decor);
        RecyclerView list = activity.findViewById(R.id.setting_list);
        // Only laid-out rows exist as children, so the list is scrolled to its last item and laid
        // out again, bringing rows such as Buy Premium and Promotion Code on screen.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(decor);
        return list;
    }

    private static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        // Sees only rows currently attached as children; rows with no R.id.label view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.label);
            if (label != null) {
                labels.add(label.getText().toString());
            }
        }
        return labels;
    }

    private static void tap(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(R.id.label);
            if (label != null && title.contentEquals(label.getText())) {
                float x = row.getX() + row.getWidth() / 2f;
                float y = row.getY() + row.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                // A down and an up at the row's centre, 50 ms apart, go through the list's own
                // touch handling, so the row reacts as it would to a finger tap.
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        // Reached only when no visible row matches; the message lists the labels that were found.
        fail("no row " + title + " in " + labels(list));
    }

    private DataMap config() {
        // A fresh Wearable client is connected and the looper is run so the fetch below completes
        // within the test.
        GoogleApiClient client = new GoogleApiClient.Builder(app).addApi(Wearable.API).build();
        client.connect();
        idle();
        // One-element array so the lambda can store the map it receives.
        DataMap[] config = new DataMap[1];
        ConfigWatchFaceUtil.fetchConfigDataMap(client, map -> config[0] = map);
        idle();
        // Null here means the callback never ran during the idle.
        assertNotNull(config[0]);
        return config[0];
    }
}

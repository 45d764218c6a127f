/*
 * Hosts the watch face configuration screen. It builds a list of settings entries from stored
 * preferences, shows them in a SettingsFragment, and rebuilds and replaces that fragment whenever
 * a setting is picked, a view is dismissed or purchases change. A picked position is written as
 * THEME_ID to the config data map through a Wearable API client, which is connected between
 * onStart and onStop. A BillingManager created in onCreate reports purchases back here, and the
 * premium flag stored in preferences decides whether the purchase and promotion entries appear.
 */
package com.melmenia.swissclock.config;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.util.Log;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.melmenia.swissclock.R;
import com.melmenia.swissclock.billing.BillingManager;
import com.melmenia.swissclock.config.settings.SettingsFragment;
import com.melmenia.swissclock.theme.Settings;
import com.melmenia.swissclock.utility.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for settings clicks, view clicks, billing updates and buy requests, so
 * fragments and the billing manager all call back into this one instance.
 */
public class ActivityConfig extends WearableActivity implements SettingItemClickListener, View.OnClickListener, BillingManager.BillingUpdatesListener, IBuyPremium {
    private BillingManager mBillingManager;
    /**
     * Intent extra holding a package id; when present, onCreate opens that package's store page
     * before it sets up the settings.
     */
    public static final String KEY_URL = "url";
    private static final String TAG = "DigitalWatchFaceConfig";
    private GoogleApiClient mGoogleApiClient;
    private ArrayList<Settings> settingsList;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Layout id that fragments go into; it stays 0 until initFragmentHolder runs, and the add and
     * replace methods commit nothing while it is 0.
     */
    private int containerViewId;
    /**
     * Holds the result of the last purchase seen by onPurchasesUpdated; initSettings reads the
     * stored preference, not this field.
     */
    private boolean isPremium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_config);
        String url = getIntent().getStringExtra(KEY_URL);
        if(url != null) {
            try {
                // The market scheme is tried first; if no app handles it, the catch opens the same
                // listing as a web page.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + url)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + url)));
            }
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                            Log.d(TAG, "onConnected: " + bundle);
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                            Log.d(TAG, "onConnectionSuspended: " + cause);
                        }
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                            Log.d(TAG, "onConnectionFailed: " + connectionResult);
                        }
                    }
                })
                .addApi(Wearable.API)
                .build();
        // Must run before initSettings, which reads through PreferencesManager.getInstance().
        PreferencesManager.initializeInstance(ActivityConfig.this);
        initSettings();
        // Sets fragmentManager and containerViewId, which addFragment on the next line needs.
        initFragmentHolder(R.id.fragment_holder);
        addFragment(SettingsFragment.newInstance(settingsList), "Settings Fragment", true);
        mBillingManager =  new BillingManager(ActivityConfig.this, ActivityConfig.this);
    }

    private void initSettings() {
        // Premium is stored as the string "1"; any other value, including the default "0", counts
        // as not premium.
        boolean isPremiumUser = PreferencesManager.getInstance().getValue("swissclock.melmenia.premium.user", "0").equals("1");
        Log.e(TAG, "init settings is premium: "+isPremiumUser);
        PreferencesManager.initializeInstance(getApplicationContext());
        String colorValue = PreferencesManager.getInstance().getValue("user_theme_name", "blue");
        // Example: a stored screen_time of "5" is shown as "5 second".
        String screenTimeValue = PreferencesManager.getInstance().getValue("screen_time", "5") + " second";
        String animationValue = PreferencesManager.getInstance().getValue("animation_status_value", "1");
        String dateValue = PreferencesManager.getInstance().getValue("user_date_value", "1");
        // Only "1" maps to "on"; any other stored value shows as "off".
        animationValue = animationValue.equals("1") ? "on" : "off";
        dateValue = dateValue.equals("1") ? "on" : "off";
        Settings color = new Settings("Color", R.drawable.ic_brush_grey_500_24dp, colorValue, isPremiumUser);
        Settings screenTime = new Settings("Screen Time", R.drawable.ic_brightness_6_grey_500_24dp, screenTimeValue, isPremiumUser);
        Settings complications = new Settings("Complications", R.drawable.ic_add_circle_outline_black_24dp, colorValue, isPremiumUser);
        Settings animation = new Settings("Animation", R.drawable.ic_movie_creation_black_24dp, animationValue, isPremiumUser);
        Settings date = new Settings("Date", R.drawable.ic_date_range_grey_500_24dp, dateValue, isPremiumUser);
        Settings reset = new Settings("Reset", R.drawable.ic_restore_black_24dp, "", isPremiumUser);
        Settings buyPremium = new Settings("Buy Premium", R.drawable.ic_turned_in_black_24dp, "", isPremiumUser);
        // A new list is built on every call, so callers must pass the new settingsList to a new
        // fragment for changes to show.
        settingsList = new ArrayList<>();
        settingsList.add(color);
        settingsList.add(screenTime);
        settingsList.add(complications);
        settingsList.add(animation);
        settingsList.add(date);
        settingsList.add(reset);
        // Non-premium users get eight entries, ending with Buy Premium and the promotion; premium
        // users get only the first six.
        if(!isPremiumUser) {
            settingsList.add(buyPremium);
            Settings sPromotion = new Settings(getString(R.string.setting_promotion), R.drawable.ic_promo, "", true);
            settingsList.add(sPromotion);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Routes through onClick(int), so 555 is written as THEME_ID and the settings screen
            // is rebuilt from preferences.
            onClick(555);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void initFragmentHolder(int container) {
        fragmentManager = getFragmentManager();
        containerViewId = container;
    }

    public void addFragment(Fragment fragment, String fragmentTag, boolean addToBackStack) {
        fragmentTransaction = fragmentManager.beginTransaction();
        if (containerViewId > 0 && fragmentManager != null) {
            // Adds on top of any fragment already in the container, unlike replaceFragment.
            fragmentTransaction.add(containerViewId, fragment, fragmentTag);
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(fragmentTag);
            }
            fragmentTransaction.commit();
        }
    }

    public void replaceFragment(Fragment fragment, String fragmentTag, boolean shouldBackStack) {
        fragmentTransaction = fragmentManager.beginTransaction();
        if (containerViewId > 0 && fragmentManager != null) {
            // Swaps out whatever the container shows; with a back-stack entry, Back brings the
            // previous fragment back.
            fragmentTransaction.replace(containerViewId, fragment, fragmentTag);
            if (shouldBackStack)
                fragmentTransaction.addToBackStack(fragmentTag);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connected here and disconnected in onStop, so the client is only connected while the
        // activity is started.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }

        super.onStop();
    }


    @Override
    public void initBilling(){}

    /**
     * Sends a map holding the single key THEME_ID, set to the clicked position, to
     * ConfigWatchFaceUtil using the shared client.
     */
    private void updateConfigDataItem(int idAtIndex) {

        DataMap configKeysToOverwrite = new DataMap();
        configKeysToOverwrite.putInt("THEME_ID", idAtIndex);
        ConfigWatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, configKeysToOverwrite);
    }

    @Override
    public void onClick(int position) {
        // Negative positions skip the config write but still rebuild the list, which rereads
        // preferences so values changed elsewhere show up.
        if (position >= 0) {
            updateConfigDataItem(position);
        }
        initSettings();
        replaceFragment(SettingsFragment.newInstance(settingsList), "Settings Fragment", true);
    }

    @Override
    public void onDismiss() {
        // Reuses the current settingsList without rereading preferences.
        replaceFragment(SettingsFragment.newInstance(settingsList), "Settings Fragment", true);
    }

    @Override
    public void onBillingClientSetupFinished() {
        Log.e(TAG, "onBillingClientSetupFinished");
    }

    @Override
    public void onConsumeFinished(String token, int result) {
        Log.d(TAG, "Consumption finished. Result: " + result);

        // Result 0 takes the success branch; both branches only log.
        if (result == 0) {
            Log.d(TAG, "Consumption successful. Provisioning.");
        } else {
            Log.d(TAG, "Consumption not successful. Provisioning.");
        }
        Log.d(TAG, "End consumption flow.");
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        // A null list clears the field but leaves the stored premium preference as it was.
        if(purchases == null) {
            isPremium = false;
        } else {
            // Each purchase overwrites isPremium, so the field ends with the last purchase's
            // result, while the preference is only ever set to "1". Example: for
            // [swissclock_premium, other], "1" is stored but isPremium ends false.
            for (Purchase purchase: purchases) {
                String sku = purchase.getSku();
                if(sku.equals("swissclock_premium")) {
                    Log.e(TAG, "You are Premium! Congratulations!!!");
                    isPremium = true;
                    PreferencesManager.getInstance().setValue("free_trial", "0");
                    // Reinitialized with this activity before the premium write; the free_trial
                    // write above goes through the earlier instance.
                    PreferencesManager.initializeInstance(this);
                    PreferencesManager.getInstance().setValue("swissclock.melmenia.premium.user", isPremium ? "1" : "0");
                } else {
                    isPremium = false;
                    Log.e(TAG, "You are not Premium!");
                }
            }
        }
        // Rebuilt after every update, so Buy Premium and the promotion drop out once the
        // preference holds "1".
        initSettings();
        replaceFragment(SettingsFragment.newInstance(settingsList), "Settings Fragment", true);
    }

    @Override
    public void onDestroy() {
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh purchases whenever the activity comes back to the foreground.
        if (mBillingManager != null
                && mBillingManager.getBillingClientResponseCode() == 0) {
            mBillingManager.queryPurchases();
        }
    }

    @Override
    public void onBuyClick() {
        // Uses the same product id that onPurchasesUpdated checks before it stores premium.
        mBillingManager.initiatePurchaseFlow("swissclock_premium", "inapp");
    }
}

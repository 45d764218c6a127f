/*
 * Wraps one private SharedPreferences file as a process-wide singleton that stores every value as
 * a string under the public key constants. initializeInstance must run with a Context before any
 * getInstance call, or getInstance throws IllegalStateException. Later initializeInstance calls
 * keep the first instance and ignore the new Context. Writes through setValue and remove are
 * applied asynchronously, while clear commits synchronously and reports success.
 */
package com.melmenia.swissclock.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {

    public static final String KEY_FIRST_RUN = "first_run";
    public static final String KEY_FIRST_SETTINGS = "first_setting";
    public static final String FIRST_ACCESS_PREMIUM_MENU = "premium_menu";
    public static final String KEY_PRIMIUM = "swissclock.melmenia.premium.user";
    public static final String KEY_7_DAYS_TRIAL = "free_trial";

    public static final String KEY_USER_THEME_ID = "user_theme_id";
    public static final String KEY_USER_THEME_NAME = "user_theme_name";
    public static final String KEY_USER_DATE_VALUE = "user_date_value";
    public static final String KEY_ANIMATION_STATUS_VALUE = "animation_status_value";
    public static final String KEY_ANIMATION_STATUS_ID = "animation_status_id";
    public static final String KEY_SCREEN_TIME = "screen_time";
    public static final String KEY_SCREEN_TIME_ID = "screen_time_id";
    public static final String KEY_SHOULD_SHOW_COMPLICATION = "should_show_complication";

    public static final String KEY_LEFT_COMPLICATION = "complication_left";
    public static final String KEY_RIGHT_COMPLICATION = "complication_right";
    public static final String KEY_BOTTOM_COMPLICATION = "complication_bottom";
    public static final String KEY_BUY_PRIMIUM_DIALOG = "buy_premium_dialog";

    private static final String TAG = PreferencesManager.class.getName();
    private static final String PREF_NAME = "com.melmenia.swissclock";
    private static final String KEY_VALUE = "com.melmenia.swissclock.KEY_VALUE";
    private static PreferencesManager sInstance;
    private final SharedPreferences mPref;

    private Context _context;

    private PreferencesManager(Context context) {
        _context = context;
        // Private mode restricts the file to this app's user ID; every method below reads or
        // writes only this one file.
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot both see null and build separate instances.
     */
    public static synchronized void initializeInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesManager(context);
        }
    }

    public static synchronized PreferencesManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(PreferencesManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return sInstance;
    }

    public void setValue(String key, String newValue) {
        // apply() updates the in-memory map at once and persists in the background, so an
        // immediate getValue already returns newValue.
        mPref.edit().putString(key, newValue).apply();
    }

    public String getValue(String key) {
        // A missing key yields an empty string, so callers cannot tell an absent key from one
        // stored as empty.
        return mPref.getString(key, "");
    }

    public String getValue(String key, String defaultValue) {
        return mPref.getString(key, defaultValue);
    }

    public void remove(String key) {
        mPref.edit().remove(key).apply();
    }

    public boolean clear() {
        // commit() blocks until the write finishes and returns false if it failed, unlike the
        // apply() calls above.
        return mPref.edit().clear().commit();
    }
}

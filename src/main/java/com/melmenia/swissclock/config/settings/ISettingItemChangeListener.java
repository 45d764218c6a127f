/*
 * Callback that hands a new settings list to a screen showing it.
 */
package com.melmenia.swissclock.config.settings;

import com.melmenia.swissclock.theme.Settings;

import java.util.ArrayList;

public interface ISettingItemChangeListener {
    void onSettingChange(ArrayList<Settings> settingsList);
}

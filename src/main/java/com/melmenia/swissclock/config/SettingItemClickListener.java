/*
 * Callbacks from settings views: item picked, billing start, and dismissal.
 */
package com.melmenia.swissclock.config;

public interface SettingItemClickListener {
    void onClick(int position);
    void initBilling();
    void onDismiss();
}

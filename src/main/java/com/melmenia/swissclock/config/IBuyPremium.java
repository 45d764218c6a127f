/*
 * Callback a settings view uses to start the premium purchase.
 */
package com.melmenia.swissclock.config;

public interface IBuyPremium {
    void onBuyClick();
}

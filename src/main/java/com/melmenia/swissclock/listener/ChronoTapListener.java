package com.melmenia.swissclock.listener;

/**
 * Callback contract with two no-argument methods, one for an upper-button click and one for a
 * lower-button click.
 */
public interface ChronoTapListener {
    void onUpperButtonClick();

    void onLowerButtonClick();
}

package com.melmenia.swissclock.listener;

/**
 * Single callback that hands the implementer a theme id as a plain int.
 */
public interface ThemeListener {
    void onThemeChange(int themeId);
}

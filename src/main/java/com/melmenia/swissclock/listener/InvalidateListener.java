package com.melmenia.swissclock.listener;

/**
 * Single no-argument callback, onInvalidate, for an implementer to react to an invalidation
 * request.
 */
public interface InvalidateListener {
    void onInvalidate();
}

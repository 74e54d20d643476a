/*
 * Callbacks through which the app list adapter reports loading, counts and dirty state.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.adapter;

public interface OnEventListener {
    void onDirtyStateChanged(boolean dirty);

    void onLoadComplete();

    void onLoadCompleteUncecured(int count);

    void onLoadCompleteSecured(int count);
}

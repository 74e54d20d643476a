package com.zennolix.fingerprint.numberlock.pattern.lock.adapter;

/**
 * Callbacks from AdapterMainActivityApps; onLoadCompleteSecured receives the locked-entry count.
 */
public interface OnEventListener {
    void onDirtyStateChanged(boolean paramBoolean);

    void onLoadComplete();

    void onLoadCompleteUncecured(int paramInt);

    void onLoadCompleteSecured(int paramInt);
}

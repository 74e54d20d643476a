package com.zennolix.fingerprint.numberlock.pattern.lock.listenerinterface;

/**
 * Callback notified when an {@link Event} is fired.
 */

public interface OnEventListener {
    /**
     * Called synchronously from Event.doEvent, which never passes null.
     */
    void onEvent(String message);
}

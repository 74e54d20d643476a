/*
 * Holds at most one listener and calls it with an empty message on doEvent. With no listener set,
 * doEvent does nothing.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.listenerinterface;

public class Event {
    private OnEventListener mOnEventListener;

    public void setOnEventListener(OnEventListener eventListener) {
        mOnEventListener = eventListener;
    }

    public void doEvent() {
        if(mOnEventListener != null) mOnEventListener.onEvent("");
    }
}

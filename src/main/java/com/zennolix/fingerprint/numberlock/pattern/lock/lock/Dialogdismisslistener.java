/*
 * Single-method callback; implementers react in dismissed(), which takes no arguments.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.lock;

public interface Dialogdismisslistener {
    void dismissed();
}

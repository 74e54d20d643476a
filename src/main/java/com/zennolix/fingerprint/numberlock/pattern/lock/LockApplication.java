package com.zennolix.fingerprint.numberlock.pattern.lock;

import android.app.Application;

import com.github.ajalt.reprint.core.Reprint;

/**
 * Initialises the fingerprint module once, at the app's start.
 */
public class LockApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Reprint.initialize(this);
    }
}

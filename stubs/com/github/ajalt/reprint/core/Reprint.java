/*
 * Stand-in for the Reprint fingerprint library (not served by a registry here). It hands on to the
 * platform's FingerprintManager: initialize once with a Context at the app's start, then ask for
 * the hardware, the enrolled fingers and one authentication at a time.
 */
package com.github.ajalt.reprint.core;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

public final class Reprint {
    private static FingerprintManager sManager;
    private static CancellationSignal sCancel;

    public interface AuthenticationListener {
        void onSuccess();

        /**
         * fatal is true when the sensor gave up; otherwise the finger was not recognised and the
         * sensor keeps listening.
         */
        void onFailure(CharSequence message, boolean fatal);
    }

    private Reprint() {
    }

    public static void initialize(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sManager = (FingerprintManager) context.getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
        }
    }

    public static boolean isHardwarePresent() {
        return sManager != null && sManager.isHardwareDetected();
    }

    public static boolean hasFingerprintRegistered() {
        return isHardwarePresent() && sManager.hasEnrolledFingerprints();
    }

    public static void authenticate(final AuthenticationListener listener) {
        cancelAuthentication();
        sCancel = new CancellationSignal();
        sManager.authenticate(null, sCancel, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                sCancel = null;
                listener.onSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onFailure("Fingerprint not recognised", false);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                sCancel = null;
                listener.onFailure(errString, true);
            }
        }, null);
    }

    public static void cancelAuthentication() {
        if (sCancel != null) {
            sCancel.cancel();
            sCancel = null;
        }
    }
}

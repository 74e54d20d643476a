package com.zennolix.fingerprint.numberlock.pattern.lock.lock;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * Reports each window that comes to the front to AppLockService's check, as soon as it changes.
 */
public class MyAccessibilityService extends AccessibilityService {
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && event.getPackageName() != null) {
            AppLockService.onForeground(this, event.getPackageName().toString());
        }
    }

    @Override
    public void onInterrupt() {
    }
}

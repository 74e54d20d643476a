package com.zennolix.fingerprint.numberlock.pattern.lock.appselect;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * One row of an app list: an app (with a package name) or a header (title only). Natural order is
 * by priority, highest first, then by title, so the headers 7, 5 and 3 stand above their groups
 * 6, 4 and 1. Two apps are equal when they share a package, two headers when they share a title.
 */
public class AppListElement implements Comparable<AppListElement> {
    public final String title;
    public final String packageName;
    public final int priority;
    public boolean locked;

    public AppListElement(String title, ActivityInfo info, int priority) {
        this(title, info.packageName, priority, false);
    }

    public AppListElement(String title, ApplicationInfo info, int priority) {
        this(title, info.packageName, priority, false);
    }

    /**
     * A header.
     */
    public AppListElement(String title, int priority) {
        this(title, null, priority, false);
    }

    /**
     * An app known only by its package name, e.g. one just installed; it starts locked.
     */
    public AppListElement(String title, String packageName, int priority) {
        this(title, packageName, priority, true);
    }

    private AppListElement(String title, String packageName, int priority, boolean locked) {
        this.title = title;
        this.packageName = packageName;
        this.priority = priority;
        this.locked = locked;
    }

    public boolean isApp() {
        return packageName != null;
    }

    /**
     * The app's icon, or null for a header or a package that is not installed.
     */
    public Drawable getIcon(PackageManager pm) {
        if (!isApp()) {
            return null;
        }
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public int compareTo(AppListElement other) {
        if (priority != other.priority) {
            return other.priority - priority;
        }
        return String.valueOf(title).compareToIgnoreCase(String.valueOf(other.title));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppListElement)) {
            return false;
        }
        AppListElement other = (AppListElement) o;
        if (isApp() != other.isApp()) {
            return false;
        }
        return isApp() ? packageName.equals(other.packageName) : String.valueOf(title).equals(other.title);
    }

    @Override
    public int hashCode() {
        return isApp() ? packageName.hashCode() : String.valueOf(title).hashCode();
    }
}

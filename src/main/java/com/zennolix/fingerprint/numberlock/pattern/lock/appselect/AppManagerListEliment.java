package com.zennolix.fingerprint.numberlock.pattern.lock.appselect;

/**
 * One row of the app manager: an installed app and whether it is marked for uninstall.
 */
public class AppManagerListEliment {
    public final String title;
    public final String packageName;
    public boolean checked;

    public AppManagerListEliment(String title, String packageName, boolean checked) {
        this.title = title;
        this.packageName = packageName;
        this.checked = checked;
    }

    public boolean isApp() {
        return packageName != null;
    }
}

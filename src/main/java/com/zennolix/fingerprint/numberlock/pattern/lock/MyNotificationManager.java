/*
 * Builds one tappable, auto-cancelling notification with the app icon and a title, shown both as
 * the title and as expanded big text, and posts it through the system NotificationManager.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

/**
 * Posts the app's alerts as notifications.
 */
public class MyNotificationManager {
    /**
     * Used both as the PendingIntent request code and as the notification ID, so each new call
     * replaces the previous notification, and FLAG_UPDATE_CURRENT updates the extras of the
     * previous pending intent.
     */
    private static final int ID_SMALL_NOTIFICATION = 235;
    private final Context mCtx;

    public MyNotificationManager(Context context) {
        mCtx = context;
    }

    /**
     * A notification with the title that opens the intent. icon is unused: the app's icon is shown.
     */
    public void showSmallNotification(String title, String icon, Intent intent) {
        PendingIntent pendingIntent = PendingIntent.getActivity(mCtx, ID_SMALL_NOTIFICATION, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mCtx)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(ID_SMALL_NOTIFICATION, builder.build());
    }
}

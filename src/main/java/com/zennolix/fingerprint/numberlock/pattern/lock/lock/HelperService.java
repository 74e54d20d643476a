/*
 * Short-lived started service that clears the app's ongoing notification. Each start builds an
 * ongoing notification that opens MainActivity, posts it through startForeground under
 * AppLockService.NOTIFICATION_ID, then at once calls stopForeground(true) and stops itself.
 * Because the ID is shared, removing this notification also removes whatever notification the app
 * showed under that ID. Callers use the static removeNotification to trigger a start.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.lock;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zennolix.fingerprint.numberlock.pattern.lock.MainActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.R;

public class HelperService extends Service {

    /**
     * Returning null means the service cannot be bound; it works only through startService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int  onStartCommand (Intent intent, int flags, int startId){

        Intent newIntent = new Intent(this, MainActivity.class);
        // Request code 0 and flags 0; tapping the notification, for the short time it is shown,
        // launches MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, newIntent, 0);

        String notificationTitle = getString(R.string.notification_title);
        String state = getString(R.string.notification_state_locked);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setContentTitle(notificationTitle);
        mBuilder.setContentText(state);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setContentIntent(pendingIntent);
        // Marks the notification as not dismissible by the user; it only needs to exist until
        // stopForeground below.
        mBuilder.setOngoing(true);

        Notification notification = mBuilder.build();

        Log.d("", "Starting fg");
        // Posting under the same ID replaces any notification the app already shows with that ID,
        // so the next call can remove it.
        startForeground(AppLockService.NOTIFICATION_ID, notification);
        // Passing true removes the notification as the service leaves the foreground.
        stopForeground(true);
        stopSelf();
        // START_NOT_STICKY means the system does not restart the service if it is killed after
        // this return, which fits a one-shot job.
        return START_NOT_STICKY;
    }

    public static void removeNotification(Context context) {
        try {
            Intent i = new Intent(context, HelperService.class);
            // Each call runs onStartCommand once more; any exception thrown by startService is
            // printed and swallowed, so the caller keeps running.
            context.startService(i);
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

}

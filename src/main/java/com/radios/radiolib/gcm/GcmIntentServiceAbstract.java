package com.radios.radiolib.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.radios.radiolib.utils.MyMainActivity;

import java.util.Map;

import bf.WidgetSettingsStore;

/**
 * Receives the push messages. Each one becomes a notification that opens the main activity with
 * the message's data as string extras (TYPE, and for TYPE NEW_EMISSION the ID_PODCAST and
 * ID_EMISSION of the new episode) plus NOTIF = 1. The data's MESSAGE is the text put into the
 * notification message. Nothing is shown while the user has turned notifications off.
 */
public abstract class GcmIntentServiceAbstract extends FirebaseMessagingService {

    protected abstract WidgetSettingsStore getSettingsStore();

    public abstract Class getMainActivityClass();

    public abstract int getNotificationIconRes();

    public abstract String getNotificationTitle();

    public abstract String getNotificationMessage(String message);

    public abstract String getDefaultNotificationMessage();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Log.i("MY_DEBUG", "GcmIntentService.onMessageReceived " + data);
        // Checked before anything is built, so while notifications are off neither a notification
        // nor a channel is created.
        if (!getSettingsStore().isNotifyEnabled()) {
            return;
        }
        String text = data.get("MESSAGE");
        // A missing or empty MESSAGE falls back to the default text. Any other text goes through
        // getNotificationMessage.
        String message = text == null || text.isEmpty() ? getDefaultNotificationMessage() : getNotificationMessage(text);

        // Each notification gets its own id and request code, so the extras of an earlier
        // notification are not replaced by those of a later one.
        int id = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        Intent intent = new Intent(this, getMainActivityClass());
        // CLEAR_TOP with SINGLE_TOP hands the intent to a running main activity through
        // onNewIntent instead of starting a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        // Put after the data extras so a data key NOTIF cannot override it. It is an int, while
        // the data extras are strings.
        intent.putExtra("NOTIF", 1);
        // The id taken modulo Integer.MAX_VALUE fits an int and is never negative. Two messages in
        // the same millisecond would share it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The activity creates the channel under its own name; a message that comes before the
        // app was ever opened creates it here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(MyMainActivity.NOTIFICATION_CHANNEL_ID) == null) {
            // Created only when missing, so an existing channel keeps the name the activity gave
            // it.
            notificationManager.createNotificationChannel(new NotificationChannel(MyMainActivity.NOTIFICATION_CHANNEL_ID, getNotificationTitle(), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, MyMainActivity.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(getNotificationIconRes())
                .setContentTitle(getNotificationTitle())
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(id, builder.build());
    }
}

package com.Zalterex.Template.Base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class AlarmReceiver extends BroadcastReceiver {

    NotificationManager nm;
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.v("Unity", "  stigla notifikacija");
            Bundle extras = intent.getExtras();
            // If the intent has no extras, this call throws and control goes to the catch block
            // below.
            String message = extras.getString("alarm_message");
            int idNotification = extras.getInt("idNotification");
            // Skip the notification when the "notifikacijaCancel" preferences hold true under this
            // id (as a string key). A missing key reads as false, so the notification is posted.
            if (context.getSharedPreferences("notifikacijaCancel", Context.MODE_PRIVATE).getBoolean(Integer.toString(idNotification), false))
                return;
            Log.v("Unity", "  stigla notifikacija" + message);
            nm = (NotificationManager) context.getSystemService
                    (Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(context, UnityPlayerActivity.class);
            // Together these flags reuse a running UnityPlayerActivity instead of stacking a new
            // copy.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, 0);
            Notification notification = new Notification(R.drawable.ic_launcher,
                    message, System.currentTimeMillis());
            notification.contentIntent = contentIntent;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Posting with an id already in use replaces the earlier notification with that id.
            nm.notify(idNotification, notification);
            Log.v("Unity", "Zavrseno  stigla notifikacija" + message);
        } catch (Exception e) {
            Toast.makeText(context, "There was an error somewhere, but we still received an alarm",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    public void onReceive2(Context context, Intent intent) {

        nm = (NotificationManager) context.getSystemService
                (Context.NOTIFICATION_SERVICE);
        PendingIntent.getActivity(context, 0,
                new Intent(), 0);
        Notification notification = new Notification(R.drawable.ic_launcher,
                "Crazy About Android...", System.currentTimeMillis());
        nm.notify(1, notification);
    }
}

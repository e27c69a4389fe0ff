/*
 * Receives Firebase Cloud Messaging events: a new registration token is saved in the system
 * preferences, and each incoming message may become a local alarm notification. onMessageReceived
 * reads the title, body, alarm id and mode from the data map only. It drops messages that have
 * neither a title nor a body, and it treats a body that starts with a fixed check phrase as a
 * delivery test that only sets a flag. Any other message goes to sendNotification, which creates
 * the alarm channel once, decorates the title, posts a notification keyed by the alarm id and
 * announces the alarm on EventBus.
 */
package com.calrotor.gbr.svc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calrotor.gbr.Constants;
import com.calrotor.gbr.NavigationActivity;
import com.calrotor.gbr.R;
import com.calrotor.gbr.Utils;
import com.calrotor.gbr.itm.EventAlarm;
import com.calrotor.gbr.rcApplication;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FirebaseMS extends FirebaseMessagingService {
    private final static String TAG = "GBRDebug::FBMS";
    public FirebaseMS(){
        super();
        Log.d(TAG, "Firebase messaging service created");
        // Starts false, so the first sendNotification on this instance creates the alarm channel.
        channelCreated = false;
        }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        l("FCM TOKEN onNewToken="+s);
        // The token is only saved here; nothing in this class sends it anywhere.
        rcApplication.getInstance().getSysPrefs().setFirebaseToken(s);
        }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String NOTIFICATION_TITLE = "";
        String NOTIFICATION_MESSAGE = "";
        // Defaults used when the data map is empty: id 0 and mode "new".
        int alarm_id = 0;
        String mode = "new";

        l("onMessageReceived " + remoteMessage.toString());

        Map<String, String> data = remoteMessage.getData();

        // Check if message contains a data payload
        if (data.size() > 0) {
            l("Data: "+data);
            alarm_id = Utils.s2i(data.get("alarm_id"));
            mode =Utils.ns(data.get("mode"));

            // dtitle and dbody take precedence; title and message are read only when those give
            // empty text.
            NOTIFICATION_TITLE = Utils.ns(data.get("dtitle"));
            if(TextUtils.isEmpty(NOTIFICATION_TITLE))
                NOTIFICATION_TITLE = Utils.ns(data.get("title"));

            NOTIFICATION_MESSAGE = Utils.ns(data.get("dbody"));
            if(TextUtils.isEmpty(NOTIFICATION_MESSAGE))
                NOTIFICATION_MESSAGE = Utils.ns(data.get("message"));

            }
        else {
            l("No data payload");
            }

        NOTIFICATION_TITLE = Utils.ns(NOTIFICATION_TITLE);
        NOTIFICATION_MESSAGE = Utils.ns(NOTIFICATION_MESSAGE);
        l("Notification title: " + NOTIFICATION_TITLE);
        l("Notification body: " + NOTIFICATION_MESSAGE);
        l("Alarm id: " + alarm_id);
        l("Mode: " + mode);

        // A message with neither a title nor a body shows nothing, but it still reaches
        // super.onMessageReceived below.
        if(NOTIFICATION_TITLE.isEmpty() && NOTIFICATION_MESSAGE.isEmpty())
            {
                l("Notification hidden due to missing title and body");
            }
        else
        {
            // A body with this prefix is a test push: it marks the check as passed and posts no
            // notification and no EventAlarm.
            if (NOTIFICATION_MESSAGE.startsWith("Проверка работы уведомлений СУР ГБР ")) {
                l("It's push check message");
                rcApplication.getInstance().getSysPrefs().setTestPassed(true);
            } else {
                l("It's notification push");
                sendNotification(NOTIFICATION_TITLE, NOTIFICATION_MESSAGE, alarm_id, mode);
            }
        }

        super.onMessageReceived(remoteMessage);
        }

    public void l(String msg){

    Log.d(TAG, Utils.ns(msg));
        }

    private boolean channelCreated;

    private void createNotificationChannel(){
        l("createNotificationChannel()");
        // Prevents building the channel twice on one instance. The flag is set before the SDK
        // check, so below API 26 later calls also return at once.
        if(channelCreated) return;
        channelCreated=true;

        if (Build.VERSION.SDK_INT >= 26) {
            String NAME = this.getString(R.string.app_name);
            String DESCRIPTION = this.getString(R.string.channel_desc_alarm);

            NotificationChannel oChannel = new NotificationChannel(Constants.CHANNEL_ID_ALARM, NAME, NotificationManager.IMPORTANCE_HIGH);
            oChannel.enableLights(true);
            oChannel.setLightColor(0xFFFF0000);
            oChannel.setDescription(DESCRIPTION);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                Uri soundUri = Utils.getAlarmUri(getApplication());
                // Without an alarm URI the channel keeps the system default sound. On API 26 and
                // later the channel's sound decides what plays, and Android ignores sound changes
                // on a channel that already exists.
                if(soundUri!=null)
                    oChannel.setSound(soundUri,
                        new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_ALARM)
                                .build());
                notificationManager.createNotificationChannel(oChannel);
                }
            }
        }

    private void sendNotification(String messageTitle, String messageBody, int alarm_id, String mode) {
        if (!channelCreated) {
            createNotificationChannel();
        }

        messageTitle=Utils.ns(messageTitle);
        // Example: title "Object", alarm_id 42 and mode "Close" become "Object #42 (x)"; an id of
        // 0 or less adds no number.
        if (alarm_id>0) messageTitle=messageTitle+" #"+alarm_id;

        String modeCap=Utils.ns(mode).toLowerCase();
        if (!TextUtils.isEmpty(modeCap))
            switch(modeCap){
                case "new":
                    messageTitle=messageTitle+" (+)";
                    break;
                case "revert":
                    messageTitle=messageTitle+" (-)";
                    break;
                case "close":
                    messageTitle=messageTitle+" (x)";
                    break;
                case "message":
                    messageTitle=messageTitle+" (m)";
                    break;
                case "change":
                    messageTitle=messageTitle+" (*)";
                    break;
                default:
                    // An unknown mode is shown lowercased in brackets, so "test" adds " (test)".
                    messageTitle=messageTitle+" ("+modeCap+")";
                    break;
                }

        Intent intent = new Intent(this /* Context */, NavigationActivity.class);

        // NavigationActivity can tell from this extra that a push opened it. CLEAR_TOP delivers
        // the intent to an instance already in the task instead of stacking a new one.
        intent.putExtra("push", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The alarm id is the request code here and the notification id below, so a later push
        // with the same id replaces the notification on screen. FLAG_ONE_SHOT lets the tap intent
        // fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, alarm_id /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);


        Uri soundUri = Utils.getAlarmUri(getApplication());

        Notification notification = new NotificationCompat.Builder(getApplicationContext(), Constants.CHANNEL_ID_ALARM)
                        .setSmallIcon(R.drawable.alarm_notification)
                        .setContentTitle(Utils.ns(messageTitle))
                        .setContentText(Utils.ns(messageBody))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                        .setSound(soundUri).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager!=null) {
            l("Posting notification with id=" + alarm_id);
            notificationManager.notify(alarm_id, notification);
            }
        else {l("Can't post notification - notificationManager==null");}

        // Posted whether or not the notification went out, so EventAlarm subscribers hear of every
        // non-test push that had a title or a body.
        EventBus.getDefault().post(new EventAlarm());
    }

}

/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived copies
 * four payload fields into instance fields and wakes the screen if it is off. It then hands the
 * raw data map to addNotification, which picks a tap target from the "type" value and posts on the
 * "channel-01" channel. The instance fields outlive a single message, so a payload that fails to
 * parse keeps the values left by an earlier one. When no "spuser" login is stored, LoginActivity
 * is opened at once and nothing is posted.
 */
package com.zenroren.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zenroren.R;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.superadmin.view.activities.InvoiceActivity;
import com.zenroren.superadmin.view.activities.LoginActivity;
import com.zenroren.superadmin.view.activities.NotificationsActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends FirebaseMessagingService {
    private static final String TAG = NotificationService.class.getSimpleName();
    private Vibrator vib;
    /**
     * sound and vibration decide which builder defaults addNotification ORs in.
     */
    boolean notification, sound, vibration;
    /**
     * Filled by onMessageReceived. addNotification reads only type from here, for logging, and
     * takes every other value straight from the data map.
     */
    String desc = "", dataa = "", title = "", type = "", companyId="";
    Ringtone ringtone;
    /**
     * Default notification sound, resolved once per service instance and set on each notification
     * that is built.
     */
    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "remoteMessage......" + remoteMessage.getData());
        try {
            //Data from api
            Map<String, String> params = remoteMessage.getData();
            // Wrapping the map in JSON makes getString throw on a missing key. Keys are read in
            // order, so a payload without "title" stops before type and companyId, and both keep
            // the previous message's values.
            JSONObject object = new JSONObject(params);
            Log.e(TAG, object.toString());

            desc = object.getString("description");
            title = object.getString("title");
            type = object.getString("type");
            companyId = object.getString("companyId");

        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs for every message, even one whose fields failed to parse, so the screen turns on
        // before the notification is posted.
        wakeUpScreen();
        Map<String, String> data = remoteMessage.getData();
        addNotification(data);
    }


    /**
     * Acquires wake locks only when the screen is off. Both locks time out after 10000 ms (10
     * seconds) and are never released by hand, so the timeout is what ends them. The full lock
     * with ACQUIRE_CAUSES_WAKEUP turns the screen on, ON_AFTER_RELEASE keeps it lit a little after
     * that lock ends, and the partial lock keeps the CPU running.
     */
    private void wakeUpScreen() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        boolean isOn = powerManager.isScreenOn();
        Log.e("screen on......", "" + isOn);
        if (!isOn) {

            PowerManager.WakeLock wakelock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
            wakelock.acquire(10000);
            PowerManager.WakeLock wl_cpu = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
            wl_cpu.acquire(10000);


        }

    }

    /**
     * Builds one notification from the raw data map. Title, icon, channel and text are set once on
     * the builder, and each type branch then adds its own PendingIntent and posts with an id taken
     * from the current second. The whole body sits in a try that catches NullPointerException, so
     * a message without a "type" key stops at the equals call and nothing is posted.
     */
    private void addNotification(Map<String, String> data) {

        String channelId = "channel-01";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        int apiLevel = Build.VERSION.SDK_INT;

        // The content text is the "message" value. A payload without that key shows the word
        // "null", because the string concatenation turns the missing value into that text.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.app_logo)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setChannelId(channelId)
                .setAutoCancel(true)
                .setSound(uri)
                .setContentText(""+data.get("message"));


        Notification notification = new Notification();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Each enabled flag ORs in one default. With both on, the builder gets DEFAULT_SOUND |
        // DEFAULT_VIBRATE; with neither, it gets 0, which requests no defaults.
        if (sound) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibration) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        mBuilder.setDefaults(notification.defaults);

        try {
            // No stored "spuser" value means no one is signed in, so the login screen opens
            // instead of a notification being posted.
            if (ZenroRenPreference.getUserPreferences(this,"spuser") == null){
                Intent intent = new Intent(this,LoginActivity.class);
                // A service has no task of its own to start an activity in.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else {
                // The branch is chosen from the "type" key of the raw map, not from the type
                // field. The match is exact and case-sensitive, so "Public" falls through to the
                // last branch.
                if (data.get("type").equals("public")){

                    Log.e(TAG,"ttt--"+type);
                    Intent ii = new Intent(this, InvoiceActivity.class);
                    ii.putExtra("invoice", "invoice");
                    // If the payload has no companyId, the extra is null. The request code below
                    // is then built from the string "null", so every such message shares one
                    // PendingIntent.
                    ii.putExtra("companyId", data.get("companyId"));
                    // The other branches use request code 0 with FLAG_UPDATE_CURRENT, as their
                    // extras never change. Here each company has its own request code, so a newer
                    // message for another company does not replace the extras of a notification
                    // still shown.
                    PendingIntent pi = PendingIntent.getActivity(this, (""+data.get("companyId")).hashCode(), ii, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(pi);
                    mBuilder.setSound(uri);
                    mBuilder.setAutoCancel(true);

                    NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                    // Notification channels exist only from API 26 (O), and a notification posted
                    // there without a channel is not shown. Re-creating an existing channel id
                    // does not reset settings the user has changed, so running this on every
                    // message keeps those settings.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel(channelId, "Hello", importance);
                        mNotificationManager.createNotificationChannel(notificationChannel);
                    }


                    // The id is seconds since the epoch, so messages posted within the same second
                    // share an id and the later one replaces the earlier. For example,
                    // 1700000000123 ms gives 1700000000, which is already below Integer.MAX_VALUE.
                    mNotificationManager .notify((int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE), mBuilder.build());

                }
                else if (data.get("type").equals("announcement")){

                    Intent ii = new Intent(this, NotificationsActivity.class);
                    ii.putExtra("announcement", "announcement");
                    PendingIntent pi = PendingIntent.getActivity(this, 0, ii, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(pi);
                    mBuilder.setSound(uri);
                    mBuilder.setAutoCancel(true);

                    NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel(channelId, "Hello", importance);
                        mNotificationManager.createNotificationChannel(notificationChannel);
                    }


                    mNotificationManager .notify((int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE), mBuilder.build());

                }
                else if (data.get("type").equals("autoReminder")) {

                    Intent ii = new Intent(this, InvoiceActivity.class);
                    ii.putExtra("autoReminder", "autoReminder");
                    // This uses the same request code 0 as the announcement branch, but its target
                    // class differs, so the two PendingIntents stay separate and do not overwrite
                    // each other's extras.
                    PendingIntent pi = PendingIntent.getActivity(this, 0, ii, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(pi);
                    mBuilder.setSound(uri);
                    mBuilder.setAutoCancel(true);

                    NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel(channelId, "Hello", importance);
                        mNotificationManager.createNotificationChannel(notificationChannel);
                    }

                    mNotificationManager.notify((int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE), mBuilder.build());

                }
                else {
                    Intent ii = new Intent(this, LoginActivity.class);
                    PendingIntent pi = PendingIntent.getActivity(this, 0, ii, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(pi);
                    mBuilder.setSound(uri);
                    mBuilder.setAutoCancel(true);

                }

            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }


}

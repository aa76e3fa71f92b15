/*
 * Keeps UILApplication.entries filled with a snapshot of other apps' active notifications. Every
 * posted or removed notification, and a "list" command, rebuilds the list from
 * getActiveNotifications and then broadcasts a "list" event so listeners can reload it. A
 * "clearall" command cancels the active notifications instead. Both the command receiver and the
 * outgoing broadcast are bound to PERMISSION.
 */
package com.ln.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.ln.appinfo.AppInfo;
import com.ln.lockscreen.UILApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2) public class NLService extends
        NotificationListenerService {

    /** Held only by apps signed like this one, so no other app can send or receive these broadcasts. */
    public static final String PERMISSION = "com.ln.lockscreen.iphonelive.NOTIFICATIONS";

    private String TAG = this.getClass().getSimpleName();
    private NLServiceReceiver nlServiceReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        nlServiceReceiver = new NLServiceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ln.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
        // Only senders holding PERMISSION reach this receiver; the null handler means onReceive
        // runs on the main thread.
        registerReceiver(nlServiceReceiver, filter, PERMISSION, null);
        Log.d("Listtt","aaa");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(nlServiceReceiver);
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        updateNotifications();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        updateNotifications();
    }

    public void updateNotifications() {

        // A new list replaces the old one instead of clearing it, so a reference taken earlier to
        // the previous list is left unchanged.
        UILApplication.entries = new ArrayList<AppInfo>();
        //Get all active notifications
        StatusBarNotification[] notifications = this.getActiveNotifications();
        for (StatusBarNotification notification:notifications) {
            // notification extras are read only on API 19+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The app's own notifications are skipped so they never appear in its lock screen
                // list.
                if (!notification.getPackageName().equals(this.getPackageName())) {
                    Notification current = notification.getNotification();
                    // Any failure, such as an uninstalled package with no icon, drops just that
                    // notification and the rest are still added. Below KitKat nothing is added,
                    // but the broadcast is still sent with an empty list.
                    try {

                        // The empty-string default keeps a missing title or text from becoming
                        // null before toString.
                        String title = current.extras.getCharSequence("android.title", "").toString();

                        String text = current.extras.getCharSequence("android.text", "").toString();

                        Drawable appicon = this.getPackageManager().getApplicationIcon(notification.getPackageName());

                        long postTime = notification.getPostTime();

                        Date d = new Date(postTime);

                        // Formats in 24-hour style using the default locale and time zone; a post
                        // at 2:05 pm local time gives "14:05".
                        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                        String dateText = timeFormat.format(d);


                        Bitmap bm = null;
                        try{


                            // The large icon may be absent, leaving null, or not be a Bitmap; a
                            // failing cast is caught and bm stays null.
                            bm = current.extras.getParcelable("android.largeIcon");

                        }
                        catch(Exception e){

                        }

                        AppInfo appEntry = new AppInfo(appicon,title,text,dateText);

                        try{
                            appEntry.setBitmap(bm);
                        }

                        catch(Exception e){

                        }


                        UILApplication.entries.add(appEntry);
                    }

                    catch(Exception e){

                    }
                }
            }
        }

        // Sent once the whole list is built, even when it is empty, and delivered only to
        // receivers holding PERMISSION.
        Intent i = new  Intent("com.ln.NOTIFICATION_LISTENER_EXAMPLE");
        i.putExtra("notification_event","list");
        sendBroadcast(i, PERMISSION);
    }

    class NLServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("command");

            if(command.equals("clearall")){
                // Cancelling fires onNotificationRemoved for each cleared notification, and each
                // of those calls rebuilds the list and broadcasts again.
                NLService.this.cancelAllNotifications();
            }
            else if(command.equals("list")){
                updateNotifications();
            }

        }
    }

}

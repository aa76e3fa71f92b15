/*
 * Starts LockScreenActivity each time the screen turns off. At boot it also disables the system
 * keyguard, shows the lock screen, and starts MyService only when the stored "lockscreen" flag is
 * true.
 */
package com.ln.receiver;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ln.lockscreen.LockScreenActivity;
import com.ln.service.MyService;

public class LockScreenReceiver extends BroadcastReceiver{

    Context context;
    public static boolean enabled = true;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
            showLockScreen();
        }

        else if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
            // The keyguard lock is created under the package name as its tag and disabled, so the
            // app's own lock screen is shown at boot in place of the system one.
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Activity.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock(context.getPackageName());
            keyguardLock.disableKeyguard();

            showLockScreen();

            Intent i = new Intent(context, MyService.class);
            // MODE_MULTI_PROCESS rereads the file so a value written from another process is seen;
            // with the default of false, the service starts only once the flag has been saved as
            // true.
            SharedPreferences sharedPreferences = context.getSharedPreferences("sharepreference", Context.MODE_MULTI_PROCESS);

            if(sharedPreferences.getBoolean("lockscreen", false)){
                context.startService(i);
            }

        }
    }

    public void showLockScreen(){

        // A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required here, or
        // startActivity throws.
        Intent i = new Intent(context, LockScreenActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startActivity(i);
    }
}

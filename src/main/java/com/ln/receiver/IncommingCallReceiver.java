/*
 * Dismisses the lock screen when a call rings or is answered. Each broadcast hands the telephony
 * service a new CallStateListener, first unregistering the one kept in the static field. On a
 * ringing or off-hook state, while LockScreenActivity has a live instance, the listener runs
 * DismissLockScreenTask. That task waits one second off the main thread, then stops
 * LockscreenViewService, removes its overlay and finishes the activity.
 */
package com.ln.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ln.lockscreen.LockScreenActivity;
import com.ln.service.LockscreenViewService;

public class IncommingCallReceiver extends BroadcastReceiver{

    /**
     * Set on every onReceive and read later by DismissLockScreenTask to stop the service, so a
     * task uses the context of the receiver instance that created it.
     */
    Context context;
    /** The listener registered last; a new broadcast replaces it rather than adding another. */
    static PhoneStateListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            this.context = context;

            TelephonyManager telephony = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);

            // LISTEN_NONE unregisters the earlier listener, so repeated broadcasts do not stack
            // callbacks that would each start a dismiss task for the same call.
            if (listener != null)
                telephony.listen(listener, PhoneStateListener.LISTEN_NONE);
            listener = new CallStateListener();
            telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

        } catch (Exception ignored) {
        }
    }

    public class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // Nothing happens while no lock screen activity exists, and the idle state is ignored
            // as well.
            if (LockScreenActivity.getInstance() != null) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        new DismissLockScreenTask().execute();
                }
            }
        }
    }

    public class DismissLockScreenTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The result is unused; only the delay matters, and it runs on a background thread so
            // the main thread keeps going.
            try{ Thread.sleep(1000); }catch(InterruptedException e){ e.printStackTrace(); }
            return null;
        }

        /**
         * Runs on the main thread after the delay, where window and activity calls are allowed.
         */
        protected void onPostExecute(Void result){
            closeLockScreen(result);
        }

        protected void closeLockScreen(Void result){
            // Checked again because the activity may have finished during the one-second wait.
            if (LockScreenActivity.getInstance()!=null) {
                Intent intentService = new Intent(LockScreenActivity.getInstance(), LockscreenViewService.class);
                context.stopService(intentService);
                LockscreenViewService.removeLockView();
                LockScreenActivity.getInstance().finish();
            }

        }
    }
}

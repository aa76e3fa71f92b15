package com.ln.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.ln.receiver.LockScreenReceiver;

/**
 * Runs while the lock screen is enabled. Android delivers screen-off only to receivers
 * registered in code, so this service keeps one registered.
 */
public class MyService extends Service {
	private LockScreenReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new LockScreenReceiver();
		// Registered here and unregistered in onDestroy, so screen-off is handled exactly while
		// the service exists.
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks Android to recreate the service after it is killed, which registers the receiver
		// again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}

package com.ln.permission;

import android.app.Activity;

import com.ln.storage.StorageHelper;

/**
 * Work that waits for the storage permission: once it is granted, the songs are read at once.
 */
public class PermissionRequester {
	/**
	 * The media query runs synchronously on the calling thread.
	 */
	public static void onPermissionGranted(Activity activity) {
		StorageHelper.prepare(activity);
	}
}

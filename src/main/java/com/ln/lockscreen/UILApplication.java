/*
 * Sets up process-wide state when the application starts: an empty shared entries list, storage
 * preparation when write permission is already granted, and the image loader configuration. It
 * also keeps the application context in a static field for getAppContext.
 */
package com.ln.lockscreen;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ln.appinfo.AppInfo;
import com.ln.storage.StorageHelper;

import java.util.ArrayList;

public class UILApplication extends Application {
	
	private static Context appContext;
	public static String prefix = "";
	public static ArrayList<AppInfo> entries;
	@Override
	public void onCreate() {
		super.onCreate();
		entries = new ArrayList<>();
		
		boolean granted = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
		== PackageManager.PERMISSION_GRANTED;

		// Without the permission, storage is not prepared here at all.
		if (granted) {
			StorageHelper.prepare(this);
		}
		initImageLoader(getApplicationContext());
		appContext = getApplicationContext();
	}

	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(3).denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.diskCacheSize(50 * 1024 * 1024)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.writeDebugLogs()
		.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getAppContext() {
		return UILApplication.appContext;
	}
}

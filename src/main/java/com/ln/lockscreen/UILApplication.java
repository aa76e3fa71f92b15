package com.ln.lockscreen;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.c.a.a.a.b.c;
import com.c.a.b.a.g;
import com.c.a.b.d_2;
import com.c.a.b.e_2;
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

		// Storage setup runs only when write permission is already granted at start.
		if (granted) {
			StorageHelper.prepare(this);
		}
		initImageLoader(getApplicationContext());
		appContext = getApplicationContext();
	}

	/**
	 * Image loader setup; 50 * 1024 * 1024 is 52,428,800 bytes, a 50 MB limit.
	 */
	public static void initImageLoader(Context context) {
		e_2 config = new e_2.a_2(context)
		.a(3).a()
		.a(new c())
		.b(50 * 1024 * 1024)
		.a(g.LIFO)
		.b()
		.c();
		// ThemeActivity uses this shared loader instance, so it must be configured before any
		// theme page loads.
		d_2.a().a(config);
	}

	public static Context getAppContext() {
		return UILApplication.appContext;
	}
}

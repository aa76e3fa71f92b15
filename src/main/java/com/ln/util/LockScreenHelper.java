/*
 * Lazily creates one shared instance bound to the context given on the first getInstance call,
 * then reports whether the keyguard is secure. Later calls return that same instance and ignore
 * their context.
 */
package com.ln.util;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

public class LockScreenHelper 
{
	private static LockScreenHelper INSTANCE = null;
	private Context mContext = null;

	// private constructor
	private LockScreenHelper()
	{
		mContext = null;
	}
	private LockScreenHelper(Context context)
	{
		mContext = context;
	}

	// get only one instance
	public static LockScreenHelper getInstance(Context context)
	{
		if (INSTANCE == null) 
		{
			if(context!=null)
				INSTANCE = new LockScreenHelper(context);
			else
				INSTANCE = new LockScreenHelper();
		}
		return INSTANCE;
	}
	
	/**
	 * Returns false when there is no KeyguardManager or the API level is below Jelly Bean;
	 * otherwise it asks isKeyguardSecure. It also calls PrefsHelper.initPrefs.
	 */
	@SuppressLint("NewApi")
	public boolean isDeviceSecure()// returns whether the device has a secure lock screen enabled or not
	{
		KeyguardManager myKM = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
		boolean unlocked = false;
		if (myKM != null) {
			PrefsHelper.initPrefs(mContext);
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			{
				unlocked = false;
			}
			else
			{
				unlocked = myKM.isKeyguardSecure();	
			}        
		}
		return unlocked;
	}
}

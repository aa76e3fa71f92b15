package com.ln.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class is used to help retrieval of preferences based on the activity context
 */
public class PrefsHelper 
{
	// preferences opened by initPrefs
	private static SharedPreferences prefs = null;
	// get preferences
	public static String getPref(Context c,String key)
	{
		// Reads from the "pref" file; missing keys return the string "0".
		SharedPreferences prefs = c.getSharedPreferences("pref", Context.MODE_PRIVATE);
		return prefs.getString(key, "0");//default is 0
	}
	// init preferences
	public static void initPrefs(Context context)
	{
		// Opens a different file, "LOCKSCREEN", than getPref and savePref, which use "pref".
		prefs = context.getSharedPreferences("LOCKSCREEN", Context.MODE_PRIVATE);
	}
	// save preferences
	public static void savePref(Context c,String key,String value)
	{
		SharedPreferences prefs = c.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously and blocks the calling thread until saved.
		editor.commit();
	}
}

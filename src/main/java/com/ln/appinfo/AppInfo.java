/*
 * Holds one launchable activity's icon, label, package name and activity name, all fixed by the
 * constructor, plus a bitmap that can be attached later.
 */
package com.ln.appinfo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;


public class AppInfo {
	
	Drawable drawable;
	String label;
	String packageName;
	String activityName;
	/**
	 * Stays null until setBitmap is called, since the constructor does not set it.
	 */
	Bitmap bitmap;
	
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	
	public AppInfo(Drawable drawable, String label, String packageName, String activityName)
			
	{
		this.drawable = drawable;
		this.activityName = activityName;
		this.label = label;
		this.packageName = packageName;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public String getLabel() {
		return label;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getActivityName() {
		return activityName;
	}
}

/*
 * Starts the shake animation resource on a view and, at the same time, vibrates the device for 500
 * ms through VibrationHelper.
 */
package com.ln.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ln.lockscreen.iphonelive.R;

public class ShakeAnimator
{
	public static void shakeView(Context context, View view)
	{
		Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
		view.startAnimation(shake);
		VibrationHelper.vibrateLong(context);
	}
}

package com.ln.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * Short and long vibrations, in milliseconds, using the context's vibrator service.
 */
public class VibrationHelper 
{
	public static void vibrateLong(Context activity)
	{
		Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 500 ms.
		v.vibrate(500);
	}//starts the vibrator of the device

	public static void vibrateShort (Context activity)
	{
		Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 50 ms.
		v.vibrate(50);
	}//starts the vibrator of the device
}

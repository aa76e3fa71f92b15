/*
 * Static helpers that read and change Bluetooth, Wi-Fi, ringer mode and screen brightness through
 * Android system services and settings. The Bluetooth and brightness helpers catch exceptions and
 * return a default, while the Wi-Fi and ringer helpers let exceptions propagate.
 */
package com.ln.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class SystemSettings 
{
	public static boolean isBluetoothEnabled()
	{
		// Stays false when there is no adapter or the call throws.
		boolean flag=false;
		
		try
		{
			// get default bluetooth adapter
			BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
			// get the state
			flag = bluetooth.isEnabled();			
		}
		catch(Exception e){}
		return flag;
	}


	public static int getRingerMode(Context context)
	{
		AudioManager audio  = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audio.getRingerMode();
	}

	public static boolean isWifiEnabled(Context context)
	{
		WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		return wifi.isWifiEnabled();
	}

	/**
	 * Writes the system setting on the usual 0 to 255 scale and sets the window brightness to
	 * brightness / 255, so 128 gives about 0.502. The context must be an Activity; because the
	 * runnable runs synchronously, the catch below absorbs any failure.
	 */
	public static void setScreenBrightness(final Context context,final int brightness)
	{
		try
		{
			Thread t=new Thread(new Runnable() 
			{

				public void run()
				{
					Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
					Activity a=(Activity)context;
					Window window = a.getWindow();
					WindowManager.LayoutParams layoutParams = window.getAttributes();
					layoutParams.screenBrightness = brightness / (float)255;
					window.setAttributes(layoutParams);
				}
			});
			t.run();// runs on the calling thread
			
		}
		catch (Exception e) 
		{
		}
	}

	public static int getScreenBrightness(final Context context) 
	{
		// Returned unchanged if the setting cannot be read.
		int brightness=255;//fullbrightness
		try 
		{
			brightness = android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return brightness;
	}

	/**
	 * Returns what enable or disable reports, or false when there is no adapter or the call
	 * throws.
	 */
	public static boolean setBluetoothEnabled(boolean enableFlag)
	{
		boolean flag=false;
		
		try
		{
			// get default bluetooth adapter
			BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
			// toggle the state
			if(bluetooth.isEnabled()==false)
			{
				if(enableFlag)
					flag=bluetooth.enable();
				else
					flag=bluetooth.disable();
			}
			else
			{
				if(enableFlag)
					flag=bluetooth.enable();
				else
					flag=bluetooth.disable();
				
			}
				
			
		}
		catch(Exception e){}
		return flag;
	}

	/**
	 * setWifiEnabled is called only when the current state differs from the one requested.
	 */
	public static void setWifiEnabled(Context context,boolean enabled)
	{
		WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		if(enabled)
			if(wifi.isWifiEnabled()==false)
				wifi.setWifiEnabled(true);//enable
			else
				;//already enabled
		else
			if(wifi.isWifiEnabled())
				wifi.setWifiEnabled(false);//disable
			else
				;//already disabled
	}//enabling wifi

	/**
	 * Cycles silent to vibrate, vibrate to normal, and normal to silent; any other mode is left
	 * unchanged.
	 */
	public static void toggleRingerMode(Context context)
	{
		AudioManager audio  = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int mode = getRingerMode(context);
		if(mode == AudioManager.RINGER_MODE_SILENT)
			audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		else if(mode == AudioManager.RINGER_MODE_VIBRATE)
			audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		else if(mode == AudioManager.RINGER_MODE_NORMAL)
			audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}//toggle ringer mode

}

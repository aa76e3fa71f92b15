/*
 * Shows a short toast, first cancelling the one kept in the static field so messages replace each
 * other instead of queueing.
 */
package com.ln.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper 
{
	private static Toast toast = null;
	
	public static void showToast(Context c, String message)
	{
		if(toast!=null)
			toast.cancel();
		toast = Toast.makeText(c, message, Toast.LENGTH_SHORT);
		toast.show();
	}
}

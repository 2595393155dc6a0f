/*
 * Opens the app's store search page through a market VIEW intent. If no activity handles that
 * scheme, the exception is swallowed and nothing happens.
 */
package com.alderia.appirater;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.reenboog.fills.MainActivity;

public class AppiraterDelegate {
	public static void rate()
	{
		String myUrl = "market://search?q=pname:com.reenboog.fills";
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl));
		try {
			MainActivity.sharedActivity().startActivity(i);
		} catch (ActivityNotFoundException e) {
		}
    }
}

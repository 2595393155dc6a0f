/*
 * Sends session start, session end and named events to the Flurry analytics library, with each
 * call posted to the shared MainActivity's UI thread so that callers on any thread can use it.
 */
package com.alderia.analytics;

import com.flurry.android.FlurryAgent;
import com.reenboog.fills.MainActivity;

public class AnalyticsDelegate
{
	public static void onStart()
	{
		MainActivity.sharedActivity().runOnUiThread(
				new Runnable()
				{
					public void run(){
						// Location reporting is turned off before init, so the session starts
						// without it.
						FlurryAgent.setReportLocation(false);
						FlurryAgent.init(MainActivity.sharedActivity(), "YOUR_FLURRY_API_KEY");
					}
				}
			);
	}

	public static void onStop()
	{
		MainActivity.sharedActivity().runOnUiThread(
				new Runnable()
				{
					public void run(){
						FlurryAgent.onEndSession(MainActivity.sharedActivity());
					}
				}
			);
	}

	public static void postAnalyticsEvent(final String event)
	{
		MainActivity.sharedActivity().runOnUiThread(
				new Runnable()
				{
					public void run(){
						FlurryAgent.logEvent(event);
					}
				}
			);
	}
}

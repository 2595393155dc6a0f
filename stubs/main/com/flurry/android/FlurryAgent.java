// Stand-in for the Flurry Analytics SDK: keeps a session and writes what it records to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	private static boolean reportLocation = true;
	private static String sessionKey;

	public static void setReportLocation(boolean report) {
		reportLocation = report;
	}

	public static void init(Context context, String apiKey) {
		sessionKey = apiKey;
		Log.i(TAG, "session start " + apiKey + " location " + (reportLocation ? "on" : "off"));
	}

	public static void logEvent(String event) {
		if (sessionKey != null)
			Log.i(TAG, "event " + event);
	}

	public static void onEndSession(Context context) {
		if (sessionKey != null)
			Log.i(TAG, "session end " + sessionKey);
		sessionKey = null;
	}
}

/*
 * Tests MainActivity under Robolectric together with the rating and analytics delegates. The
 * activity must become the shared instance, and AppiraterDelegate.rate must open a market search
 * for this package. AnalyticsDelegate must report a full session to the stubbed FlurryAgent, whose
 * log lines under "FlurryAgent" are compared in order.
 */
package com.reenboog.fills;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alderia.analytics.AnalyticsDelegate;
import com.alderia.appirater.AppiraterDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	@Test
	public void startsAsSharedActivity() {
		assertSame(activity, MainActivity.sharedActivity());
	}

	@Test
	public void rateOpensMarket() {
		AppiraterDelegate.rate();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=pname:com.reenboog.fills", intent.getDataString());
		// With checkActivities(true), starting an intent that no activity resolves throws
		// ActivityNotFoundException, and no market app is installed. The second rate() call passes
		// only if rate does not let that exception escape.
		shadowOf(activity.getApplication()).checkActivities(true);
		AppiraterDelegate.rate();
	}

	@Test
	public void analyticsRecordsSession() {
		AnalyticsDelegate.onStart();
		AnalyticsDelegate.postAnalyticsEvent("level");
		AnalyticsDelegate.postAnalyticsEvent("win");
		AnalyticsDelegate.onStop();
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent"))
			logged.add(item.msg);
		// "location off" means location reporting was turned off before init. The events fall
		// between start and end because the stub logs events only while a session key is set.
		assertEquals(Arrays.asList("session start YOUR_FLURRY_API_KEY location off", "event level",
				"event win", "session end YOUR_FLURRY_API_KEY"), logged);
	}
}

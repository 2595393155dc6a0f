/*
 * Tests OpenIABDelegate under Robolectric against the stubbed store. Installing a fake Google Play
 * package decides whether setup succeeds, and the stub's catalog supplies prices. The native
 * callbacks are read back, in order, from the log lines the shadow writes under the tag "native".
 * The tests cover price lookups before and after setup, the dialog shown when setup fails, one
 * paid and one unpaid purchase, and the absence of any purchase flow once the activity is
 * destroyed.
 */
package com.alderia.iab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.reenboog.fills.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OpenIABDelegateTest {
	/**
	 * setup() takes the activity through create, start and resume, so MainActivity.onCreate has
	 * stored the shared instance before any test body runs.
	 */
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	private final MainActivity activity = controller.get();

	/**
	 * The stub's startSetup succeeds only if a package named com.android.vending is known to the
	 * package manager, so passing false makes setup report failure.
	 */
	private void initBilling(boolean googlePlay) {
		if (googlePlay) {
			PackageInfo play = new PackageInfo();
			play.packageName = "com.android.vending";
			shadowOf(activity.getPackageManager()).installPackage(play);
		}
		// The delegate is held in a static field, so one left by an earlier test is cleared before
		// initBilling runs.
		OpenIABDelegate.__sharedDelegate = null;
		OpenIABDelegate.initBilling();
	}

	private static List<String> nativeCalls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("native"))
			calls.add(item.msg);
		return calls;
	}

	@Test
	public void fetchesProductsAndPrices() {
		// Before initBilling, a price lookup is expected to return the empty string rather than
		// fail.
		assertEquals("", OpenIABDelegate.getFullPriceDescriptionForProduct("com.reenboog.fills.bomb"));
		initBilling(true);
		assertEquals(List.of("onProductsFetched"), nativeCalls());
		assertEquals("$1.99", OpenIABDelegate.getFullPriceDescriptionForProduct("com.reenboog.fills.bomb"));
		assertEquals("", OpenIABDelegate.getFullPriceDescriptionForProduct("com.reenboog.fills.gold"));
	}

	@Test
	public void setupFailureShowsDialog() {
		initBilling(false);
		// The message comes from the failing IabResult the stub returns when the Play package is
		// missing.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Google Play is not installed"));
		// A failed setup must not reach native code, so not even onProductsFetched is logged.
		assertEquals(List.of(), nativeCalls());
	}

	@Test
	public void purchaseReportsPaidAndUnpaid() {
		initBilling(true);
		OpenIABDelegate.purchaseProduct("com.reenboog.fills.bomb");
		IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(77332, screen.requestCode);
		// receiveResult goes through MainActivity.onActivityResult to the delegate. With RESULT_OK
		// the stub records the sku as owned and reports success, and with RESULT_CANCELED it
		// reports failure with no purchase.
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, null);
		OpenIABDelegate.purchaseProduct("com.reenboog.fills.swap");
		screen = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
		// Only the paid purchase carries a product id. The cancelled one gives a bare
		// onProductPurchaseFailed.
		assertEquals(List.of("onProductsFetched", "onProductPurchased com.reenboog.fills.bomb", "onProductPurchaseFailed"), nativeCalls());
	}

	@Test
	public void nothingAfterDestroy() {
		initBilling(true);
		// Destroying the activity runs OpenIABDelegate.onDestroy, after which purchaseProduct must
		// start no purchase screen.
		controller.destroy();
		OpenIABDelegate.purchaseProduct("com.reenboog.fills.bomb");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}

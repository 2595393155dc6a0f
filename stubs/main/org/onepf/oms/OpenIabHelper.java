// Stand-in for OpenIAB and the app store: a catalog from catalog.properties, purchases the store
// owns, listeners called at once. It answers unpaid: only a result of RESULT_OK makes a purchase.
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

public class OpenIabHelper {
	private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
	private final Context context;
	private int pendingRequestCode = -1;
	private String pendingSku;
	private IabHelper.OnIabPurchaseFinishedListener pendingListener;

	public static class Options {
		public static class Builder {
			/**
			 * These setters ignore their arguments and build() returns an empty Options, unlike
			 * OpenIAB, whose options carry the preferred stores, store keys and verify mode used
			 * during setup.
			 */
			public Builder setCheckInventory(boolean checkInventory) { return this; }
			public Builder addPreferredStoreName(String storeName) { return this; }
			public Builder setVerifyMode(int verifyMode) { return this; }
			public Builder addStoreKey(String storeName, String key) { return this; }
			public Options build() { return new Options(); }
		}
	}

	public OpenIabHelper(Context context, Options options) {
		this.context = context;
	}

	public void startSetup(IabHelper.OnIabSetupFinishedListener listener) {
		try {
			// Only the Google Play package is checked here, whereas OpenIAB looks for any
			// supported store that is installed.
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			listener.onIabSetupFinished(new IabResult(0, "Setup successful"));
		} catch (PackageManager.NameNotFoundException e) {
			listener.onIabSetupFinished(new IabResult(3, "Google Play is not installed"));
		}
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, IabHelper.QueryInventoryFinishedListener listener) {
		Properties catalog = new Properties();
		try {
			catalog.load(OpenIabHelper.class.getResourceAsStream("/catalog.properties"));
		} catch (IOException e) {
			listener.onQueryInventoryFinished(new IabResult(6, e.toString()), null);
			return;
		}
		Inventory inventory = new Inventory();
		for (String sku : skus) {
			if (querySkuDetails && catalog.getProperty(sku) != null)
				inventory.details.put(sku, new SkuDetails(catalog.getProperty(sku)));
			if (owned.containsKey(sku))
				inventory.purchases.put(sku, owned.get(sku));
		}
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refreshed"), inventory);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, IabHelper.OnIabPurchaseFinishedListener listener) {
		pendingRequestCode = requestCode;
		pendingSku = sku;
		pendingListener = listener;
		activity.startActivityForResult(new Intent("org.onepf.oms.PURCHASE").putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (pendingListener == null || requestCode != pendingRequestCode) return false;
		IabHelper.OnIabPurchaseFinishedListener listener = pendingListener;
		pendingListener = null;
		if (resultCode != Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(1, "Purchase not completed"), null);
			return true;
		}
		Purchase purchase = new Purchase(pendingSku);
		owned.put(pendingSku, purchase);
		listener.onIabPurchaseFinished(new IabResult(0, "Purchase successful"), purchase);
		return true;
	}

	public void consumeAsync(Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {
		if (owned.remove(purchase.getSku()) != null)
			listener.onConsumeFinished(purchase, new IabResult(0, "Consumed"));
		else
			listener.onConsumeFinished(purchase, new IabResult(8, "Item not owned"));
	}

	public void dispose() {
		pendingListener = null;
	}
}

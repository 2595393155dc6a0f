// Stand-in for OpenIAB's Inventory: the store's details and owned purchases for the queried SKUs.
package org.onepf.oms.appstore.googleUtils;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	public final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
	public final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return details.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}

// Stand-in for OpenIAB's SkuDetails: a product's price in the store.
package org.onepf.oms.appstore.googleUtils;

public class SkuDetails {
	private final String price;

	public SkuDetails(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}

// Stand-in for the game's native library: OpenIABDelegate's native methods write each call to the log.
package com.alderia.iab;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OpenIABDelegate.class)
public class ShadowOpenIABDelegate {
	@Implementation
	protected void onProductsFetched() {
		Log.i("native", "onProductsFetched");
	}

	@Implementation
	protected void onProductPurchased(String productId) {
		Log.i("native", "onProductPurchased " + productId);
	}

	@Implementation
	protected void onProductPurchaseFailed() {
		Log.i("native", "onProductPurchaseFailed");
	}
}

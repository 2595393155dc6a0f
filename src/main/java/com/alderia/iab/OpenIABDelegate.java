/*
 * Wraps OpenIAB in-app billing for four consumable products in a singleton. initBilling builds the
 * helper and starts setup on the UI thread. A successful setup queries the inventory, and its
 * listener stores prices and consumes leftover purchases. A purchase completes only after the
 * activity forwards its result to onActivityResult. Each successful purchase is consumed before
 * the native callback is posted through runOnGLThread. onDestroy disposes the helper and nulls it,
 * and after that every listener ignores callbacks.
 */
package com.alderia.iab;

import android.app.AlertDialog;
import android.content.Intent;

import com.reenboog.fills.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

public class OpenIABDelegate {
    /**
     * Created once by initBilling. Every static entry point does nothing while this is null.
     */
    static OpenIABDelegate __sharedDelegate = null;

    private final int OPEN_IAB_REQUEST_CODE = 77332;
    OpenIabHelper iABHelper = null;
    private IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener;
    IabHelper.OnConsumeFinishedListener productConsumptionFinishedListener;
    IabHelper.QueryInventoryFinishedListener inventoryFetchedListener; 
    
    /**
     * Holds the inventory from the last query. It stays null until a query returns, so price
     * lookups give empty strings before then.
     */
    private Inventory availableProducts;
    
    private final String SKU_UNDO = "com.reenboog.fills.undo";
    private final String SKU_BOMB = "com.reenboog.fills.bomb";
    private final String SKU_SWAP = "com.reenboog.fills.swap";
    private final String SKU_PACK = "com.reenboog.fills.pack";

    /**
     * Holds the SKUs queried at setup and checked there for unconsumed purchases. initBilling
     * fills it.
     */
    List<String> productIds = new ArrayList<String>();
    
    private final String STORE_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    private final String STORE_NAME = "com.google.play";

	public static void initBilling() {
		// This guard makes repeated calls harmless: only the first call builds the helper and
		// starts setup.
		if( __sharedDelegate == null ) {
			__sharedDelegate = new OpenIABDelegate();
			__sharedDelegate.productIds.add(__sharedDelegate.SKU_UNDO);
			__sharedDelegate.productIds.add(__sharedDelegate.SKU_BOMB);
			__sharedDelegate.productIds.add(__sharedDelegate.SKU_SWAP);
			__sharedDelegate.productIds.add(__sharedDelegate.SKU_PACK);
			
	        OpenIabHelper.Options.Builder builder = new OpenIabHelper.Options.Builder();
	        builder.setCheckInventory(true);
	        builder.addPreferredStoreName(__sharedDelegate.STORE_NAME);
	        builder.setVerifyMode(0);
	        builder.addStoreKey(__sharedDelegate.STORE_NAME, __sharedDelegate.STORE_KEY);
	        
            __sharedDelegate.iABHelper = new OpenIabHelper(MainActivity.sharedActivity(), builder.build());
            
			MainActivity.sharedActivity().runOnUiThread(
					new Runnable() {
						public void run()
						{
							__sharedDelegate.iABHelper.startSetup(new SetupFinishedListener());
						}
						
						class SetupFinishedListener implements IabHelper.OnIabSetupFinishedListener {
						   public void onIabSetupFinished(IabResult result) {
								// On failure the result text is shown in a dialog and the
								// inventory is never queried, so prices stay empty.
								if (!result.isSuccess()) {
									// error, show msg
								    AlertDialog.Builder bld = new AlertDialog.Builder(MainActivity.sharedActivity());
								    bld.setMessage(result.toString());
								    bld.setNeutralButton("OK", null);
								    bld.create().show();
									
				                    return;
				                }
								
								// onDestroy may have disposed and cleared the helper while setup
								// was running.
								if (__sharedDelegate.iABHelper == null) return;
								// Passing true also requests SKU details, which
								// getFullPriceDescriptionForProduct reads later.
								__sharedDelegate.iABHelper.queryInventoryAsync(true, __sharedDelegate.productIds, __sharedDelegate.inventoryFetchedListener);
						   }
						}
					}
				);
		}
	}

	static public void purchaseProduct(String productId) {
		// Does nothing before initBilling or after onDestroy. The outcome arrives in
		// purchaseFinishedListener.
		if( __sharedDelegate != null && __sharedDelegate.iABHelper != null )
			__sharedDelegate.iABHelper.launchPurchaseFlow(MainActivity.sharedActivity(), productId, __sharedDelegate.OPEN_IAB_REQUEST_CODE, __sharedDelegate.purchaseFinishedListener);
	}

	static public String getFullPriceDescriptionForProduct(String productId) {
		if( __sharedDelegate != null && __sharedDelegate.iABHelper != null && __sharedDelegate.availableProducts != null ) {
			// An unknown or unqueried SKU gives null details and falls through to the empty
			// string.
			SkuDetails skuDetails = __sharedDelegate.availableProducts.getSkuDetails(productId);
			if( skuDetails != null )
				return skuDetails.getPrice();
		}
		
		return "";
	}

	/**
	 * Only wires the three listeners. initBilling assigns the helper afterwards, so each listener
	 * checks it for null.
	 */
	public OpenIABDelegate() {
		purchaseFinishedListener = 
				new IabHelper.OnIabPurchaseFinishedListener() {
		            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		            	if( iABHelper != null ) {
		            		// A failure is reported to native code without a product id. A success
		            		// is consumed first, so the product can be bought again.
		            		if( result.isFailure() ) {
		            			MainActivity.sharedActivity().runOnGLThread(
					        		new Runnable() {
					        			public void run()
					        			{
					        				onProductPurchaseFailed();
					        			}
					        		}
		            			);
		            		} else
		            			iABHelper.consumeAsync(purchase, productConsumptionFinishedListener);		            	            		          
		            	}
		            }
		        };
		 
		productConsumptionFinishedListener =
				new IabHelper.OnConsumeFinishedListener() {
					public void onConsumeFinished(Purchase purchase, IabResult result) {
						// The native purchase callback fires only after consumption succeeds. A
						// failed consume reports nothing.
						if( iABHelper != null && result.isSuccess() ) {
							final String productSku = purchase.getSku();
							MainActivity.sharedActivity().runOnGLThread(
					        		new Runnable() {
					        			public void run()
					        			{
					        				onProductPurchased(productSku);
					        			}
					        		}
							);
						}
					}
				};
		
		inventoryFetchedListener =
				new IabHelper.QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
						// The inventory is stored before the result check, so a failed query also
						// replaces the previous inventory.
						availableProducts = inventory;
						if( iABHelper != null && !result.isFailure() ) {
							MainActivity.sharedActivity().runOnGLThread(
					        		new Runnable() {
					        			public void run()
					        			{
					        				onProductsFetched();
					        			}
					        		}
							);
							
				            // A purchase still owned here, such as one whose consume never
				            // finished, is consumed now. It reaches onProductPurchased once
				            // consumption succeeds.
				            for( int i = 0; i < productIds.size(); i++ ) {
				            	String productId = productIds.get(i);
				            	Purchase purchase = inventory.getPurchase(productId);
				            	if (purchase != null) //consume purchase if it has not been consumed yet
				            		iABHelper.consumeAsync(purchase, productConsumptionFinishedListener);            	
				            }
						}
					}
				};
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if( __sharedDelegate != null && __sharedDelegate.iABHelper != null ) {
			// The activity must call this from its own onActivityResult; the purchase flow does
			// not finish without it.
			__sharedDelegate.iABHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	public static void onDestroy() {
		if( __sharedDelegate != null && __sharedDelegate.iABHelper != null ) {
			// Nulling the helper after dispose makes later static calls and pending listener
			// callbacks skip it.
			__sharedDelegate.iABHelper.dispose();
			__sharedDelegate.iABHelper = null;
		}
	}

	public native void onProductsFetched();
	public native void onProductPurchased(String productId);
	public native void onProductPurchaseFailed();	
}

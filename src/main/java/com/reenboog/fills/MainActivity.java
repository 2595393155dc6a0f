/*
 * Runs the game as a Cocos2dx activity that stores itself as the static shared instance once
 * created, and forwards activity results and its destruction to OpenIABDelegate, which the billing
 * tests rely on to finish or stop purchase flows.
 */
package com.reenboog.fills;

import android.content.Intent;
import android.os.Bundle;

import com.alderia.iab.OpenIABDelegate;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity {
	private static MainActivity instance;

	public static MainActivity sharedActivity() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		OpenIABDelegate.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		OpenIABDelegate.onDestroy();
		super.onDestroy();
	}
}

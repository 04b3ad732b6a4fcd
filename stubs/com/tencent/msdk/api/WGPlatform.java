package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for Tencent MSDK's login platform: each call logs what it was called with. A launch
 * comes from the game hall when its intent has the extra platform=hall.
 */
public class WGPlatform {
	private static final String TAG = "WGPlatform";

	public static void Initialized(Activity activity) {
		Log.d(TAG, "Initialized " + activity.getClass().getName());
	}

	public static boolean wakeUpFromHall(Intent intent) {
		return "hall".equals(intent.getStringExtra("platform"));
	}

	public static void handleCallback(Intent intent) {
		Log.d(TAG, "handleCallback " + intent);
	}

	public static void onResume() {
		Log.d(TAG, "onResume");
	}

	public static void onDestory(Activity activity) {
		Log.d(TAG, "onDestory " + activity.getClass().getName());
	}

	public static void WGLoginWithLocalInfo() {
		Log.d(TAG, "WGLoginWithLocalInfo");
	}
}

package com.tencent.unipay.plugsdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Tencent's pay service: binding and unbinding only log; it charges nothing.
 */
public class UnipayPlugAPI {
	private final Activity activity;

	public UnipayPlugAPI(Activity activity) {
		this.activity = activity;
	}

	public void bindUnipayService() {
		Log.d("UnipayPlugAPI", "bind " + activity.getClass().getName());
	}

	public void unbindUnipayService() {
		Log.d("UnipayPlugAPI", "unbind " + activity.getClass().getName());
	}
}

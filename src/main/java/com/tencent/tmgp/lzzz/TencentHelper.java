/*
 * Constructing one starts Tencent's login platform for the activity and stores a pay API in a
 * static field, which initPay and stopPay then bind and unbind. A TencentHelper must be
 * constructed before either static call. Each new instance replaces the stored API.
 */
package com.tencent.tmgp.lzzz;

import android.app.Activity;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

/**
 * Joins the activity to Tencent's login platform and starts and stops its pay service.
 */
public class TencentHelper {
	private static UnipayPlugAPI unipayAPI = null;

	public TencentHelper(Activity activity) {
		WGPlatform.Initialized(activity);
		unipayAPI = new UnipayPlugAPI(activity);
	}

	/**
	 * Throws NullPointerException if no TencentHelper has been constructed yet, because unipayAPI
	 * starts as null.
	 */
	public static void initPay() {
		unipayAPI.bindUnipayService();
	}

	public static void stopPay() {
		unipayAPI.unbindUnipayService();
	}
}

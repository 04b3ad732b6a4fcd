package com.tencent.msdk.tools;

import android.util.Log;

/**
 * Stand-in for Tencent MSDK's log: writes to the Android log.
 */
public class Logger {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String msg) {
		Log.d("MSDK", msg);
	}
}

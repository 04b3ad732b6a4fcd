package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x engine's helper: end() stands for stopping the engine and only logs;
 * terminateProcess() ends this process.
 */
public class Cocos2dxHelper {
	public static void end() {
		Log.d("Cocos2dxHelper", "end");
	}

	public static void terminateProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}

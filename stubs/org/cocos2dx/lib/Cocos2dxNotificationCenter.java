package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the engine's bridge that hands events to the game scripts: it logs the event name.
 */
public class Cocos2dxNotificationCenter {
	public static void send(String eventName) {
		Log.d("Cocos2dxNotificationCenter", eventName);
	}
}

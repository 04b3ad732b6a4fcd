package com.tencent.tmgp.lzzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DragonbattleTest {
	private static boolean logged(String tag, String msgStart) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals(tag) && item.msg.startsWith(msgStart)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void launch() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(7, new Notification());
		Dragonbattle activity = Robolectric.buildActivity(Dragonbattle.class).setup().get();

		assertEquals("Dragonbattle", Dragonbattle.app_name);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(0, shadowOf(nm).size());
		assertTrue(logged("Test", "LoginPlatform is not Hall"));
		assertTrue(logged("WGPlatform", "handleCallback"));

		ShadowLog.clear();
		Robolectric.buildActivity(Dragonbattle.class, new Intent().putExtra("platform", "hall")).setup();
		assertTrue(logged("Test", "LoginPlatform is Hall"));
		assertFalse(logged("WGPlatform", "handleCallback"));
	}
}

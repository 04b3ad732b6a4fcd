/*
 * Robolectric tests that drive the Dragonbattle activity through its lifecycle and through its
 * static methods called from the game scripts. The Tencent and Cocos2d-x classes on the test
 * classpath log every call, so most assertions search ShadowLog with logged. The tests cover
 * launch setup, auto-login timing, movie playback, script calls, quitting with the back key,
 * handling of new intents, and binding and unbinding the pay service. Logs accumulate within a
 * test, so ShadowLog.clear() comes before any check that something was not logged.
 */
package com.tencent.tmgp.lzzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alsalin.utils.video.VideoKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DragonbattleTest {
	/**
	 * Matches the tag exactly but only the start of the message, because the logged calls append
	 * class names or intent text after a fixed word.
	 */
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
		// A notification posted before launch must be gone once the activity is set up.
		nm.notify(7, new Notification());
		Dragonbattle activity = Robolectric.buildActivity(Dragonbattle.class).setup().get();

		assertEquals("Dragonbattle", Dragonbattle.app_name);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(0, shadowOf(nm).size());
		// Without a platform extra the launch counts as not from the hall and passes its intent to
		// handleCallback. A platform=hall launch logs the opposite and skips handleCallback.
		assertTrue(logged("Test", "LoginPlatform is not Hall"));
		assertTrue(logged("WGPlatform", "handleCallback"));

		ShadowLog.clear();
		Robolectric.buildActivity(Dragonbattle.class, new Intent().putExtra("platform", "hall")).setup();
		assertTrue(logged("Test", "LoginPlatform is Hall"));
		assertFalse(logged("WGPlatform", "handleCallback"));
	}

	@Test
	public void autoLoginOnFirstResumeAndAfterMoreThan1800sPaused() {
		ActivityController<Dragonbattle> controller = Robolectric.buildActivity(Dragonbattle.class).setup();
		// The first resume shows the start_waiting dialog and logs in with local info.
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.start_waiting), shadowOf((AlertDialog) waiting).getTitle());
		assertTrue(logged("WGPlatform", "WGLoginWithLocalInfo"));

		ShadowLog.clear();
		controller.pause();
		// A pause of exactly 1800 s must not trigger a new login or dialog, while 1801 s must, so
		// the threshold is strictly more than 1800 seconds.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1800));
		controller.resume();
		// assertSame proves no newer dialog was shown on this resume.
		assertSame(waiting, ShadowDialog.getLatestDialog());
		assertFalse(logged("WGPlatform", "WGLoginWithLocalInfo"));

		controller.pause();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1801));
		controller.resume();
		assertNotSame(waiting, ShadowDialog.getLatestDialog());
		assertTrue(logged("WGPlatform", "WGLoginWithLocalInfo"));
	}

	@Test
	public void playMovie() {
		Dragonbattle activity = Robolectric.buildActivity(Dragonbattle.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// "intro" finishes at once: APP_MOVIE_FINISH is sent and the game's FrameLayout stays the
		// first content child.
		Dragonbattle.playMovie("intro");
		assertTrue(logged("Cocos2dxNotificationCenter", "APP_MOVIE_FINISH"));
		assertSame(activity.getFrameLayout(), content.getChildAt(0));

		ShadowLog.clear();
		Dragonbattle.playMovie("cg");
		// "cg" swaps the content for a container whose first child is a VideoKit playing the raw
		// resource URI built from the package name and R.raw.cg.
		VideoKit video = (VideoKit) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals("android.resource://com.tencent.tmgp.lzzz/" + R.raw.cg, shadowOf(video).getVideoURIString());
		assertFalse(logged("Cocos2dxNotificationCenter", "APP_MOVIE_FINISH"));
		// The finish event waits for completion. Completion puts the FrameLayout back and sends
		// it, and passing null shows the listener does not use the MediaPlayer argument.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertSame(activity.getFrameLayout(), content.getChildAt(0));
		assertTrue(logged("Cocos2dxNotificationCenter", "APP_MOVIE_FINISH"));
	}

	@Test
	public void callsFromScripts() {
		// These static entry points are checked only after the activity exists. The log's tag is
		// whatever the script passes, and getApplicationName returns app_name.
		Robolectric.buildActivity(Dragonbattle.class).setup();
		Dragonbattle.showToast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		Dragonbattle.postNotification("GAME_EVENT");
		assertTrue(logged("Cocos2dxNotificationCenter", "GAME_EVENT"));
		Dragonbattle.logForLua("Lua", "a line");
		assertTrue(logged("Lua", "a line"));
		assertEquals("Dragonbattle", Dragonbattle.getApplicationName());
	}

	@Test
	public void backKeyAsksBeforeQuitting() {
		Dragonbattle activity = Robolectric.buildActivity(Dragonbattle.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Returning true shows the back key is consumed rather than closing the activity, and it
		// opens the quit_confirm dialog.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.quit_confirm), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Click handling and dismissal are posted to the main looper, so it is idled before
		// asserting. Cancelling only closes the dialog and leaves the process running.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// Each press opens a new dialog. Confirming calls Cocos2dxHelper.end and then kills this
		// process.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("Cocos2dxHelper", "end"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void newIntentsPayAndDestroy() {
		ActivityController<Dragonbattle> controller = Robolectric.buildActivity(Dragonbattle.class).setup();
		// Setup binds the pay service.
		assertTrue(logged("UnipayPlugAPI", "bind"));
		ShadowLog.clear();
		// Unlike a launch, a new intent from the hall is still passed to handleCallback.
		controller.newIntent(new Intent().putExtra("platform", "hall"));
		assertTrue(logged("WGPlatform", "handleCallback"));
		assertTrue(logged("Test", "LoginPlatform is Hall"));
		ShadowLog.clear();
		controller.newIntent(new Intent("NEW"));
		assertTrue(logged("Test", "LoginPlatform is not Hall"));
		// Exactly one WGPlatform log is allowed here, and it must be handleCallback with the NEW
		// intent, so handling a new intent makes no other platform call.
		assertEquals(1, ShadowLog.getLogsForTag("WGPlatform").size());
		assertTrue(logged("WGPlatform", "handleCallback Intent { act=NEW"));

		// Stopping unbinds the pay service, and destroying calls the platform's onDestory.
		controller.pause().stop();
		assertTrue(logged("UnipayPlugAPI", "unbind"));
		controller.destroy();
		assertTrue(logged("WGPlatform", "onDestory"));
	}
}

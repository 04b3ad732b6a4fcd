/*
 * Robolectric tests for LocalNotificationUtils and LocalNotificationReceiver. send schedules
 * alarms through AlarmManager, and their PendingIntents carry the message, id, app name, package
 * and icon as string extras. Id 1000 is scheduled at fixed times of day rather than after the
 * delay. cancel removes one notification by id. The receiver turns an alarm's intent into a
 * notification unless Dragonbattle is the top activity. The tests read alarms, saved intents and
 * posted notifications back through Robolectric shadows.
 */
package com.alsalin.utils.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.tmgp.lzzz.Dragonbattle;
import com.tencent.tmgp.lzzz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
	/**
	 * The alarm and notification managers come from the Robolectric application, so their shadows
	 * record everything the code under test schedules or posts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Runs before every test so the Dragonbattle activity has been created and set up before any
	 * send, cancel or broadcast.
	 */
	@Before
	public void launch() {
		Robolectric.buildActivity(Dragonbattle.class).setup();
	}

	/**
	 * Sorting makes the comparison independent of the order in which alarms were scheduled. An
	 * empty list means nothing was scheduled.
	 */
	private List<Long> alarmTimes() {
		List<Long> times = new ArrayList<>();
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			times.add(alarm.getTriggerAtMs());
		}
		Collections.sort(times);
		return times;
	}

	@Test
	public void sendSchedulesOneAlarmDelaySecondsAheadWithStringExtras() {
		// The clock is read on both sides of send because the time send reads itself lies between
		// them. The trigger must fall within 3600 s × 1000 = 3,600,000 ms of that window.
		long before = System.currentTimeMillis();
		LocalNotificationUtils.send("Come back", 5, 3600);
		List<Long> times = alarmTimes();
		assertEquals(1, times.size());
		assertTrue(times.get(0) >= before + 3600000 && times.get(0) <= System.currentTimeMillis() + 3600000);

		// The alarm's PendingIntent keeps the intent it wraps, so its extras can be checked. All
		// of them are strings: id 5 becomes "5", and the icon is the resource id written in
		// decimal.
		Bundle extras = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent().getExtras();
		assertEquals("Come back", extras.get("msg"));
		assertEquals("5", extras.get("id"));
		assertEquals("Dragonbattle", extras.get("app_name"));
		assertEquals("com.tencent.tmgp.lzzz", extras.get("package_name"));
		assertEquals(String.valueOf(R.drawable.icon), extras.get("icon"));
	}

	/**
	 * The 60-second delay is ignored for id 1000. Only the 12:00 and 18:00 slots that have not yet
	 * passed today are expected. At 14:30 that leaves just 18:00, and after 18:00 the list is
	 * empty, so no alarm may be scheduled at all.
	 */
	@Test
	public void send1000SchedulesTheNoonAndSixSlotsStillAheadToday() {
		List<Long> expected = new ArrayList<>();
		Calendar c = Calendar.getInstance();
		long now = System.currentTimeMillis();
		for (int hour : new int[] {12, 18}) {
			c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), hour, 0, 0);
			c.set(Calendar.MILLISECOND, 0);
			if (now <= c.getTimeInMillis()) {
				expected.add(c.getTimeInMillis());
			}
		}
		LocalNotificationUtils.send("Lunch", 1000, 60);
		assertEquals(expected, alarmTimes());
	}

	@Test
	public void cancelRemovesOnlyThatNotification() {
		nm.notify(1, new Notification());
		nm.notify(2, new Notification());
		LocalNotificationUtils.cancel(1);
		assertNull(shadowOf(nm).getNotification(1));
		assertNotNull(shadowOf(nm).getNotification(2));
	}

	@Test
	public void receiverPostsTheAlarmsNotificationUnlessTheAppIsOnTop() {
		// The first broadcast is a bare explicit intent with none of the alarm's extras, and it
		// must post nothing.
		LocalNotificationUtils.send("Come back", 5, 60);
		Intent alarm = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
		app.sendBroadcast(new Intent(app, LocalNotificationReceiver.class));
		// Broadcasts are delivered on the main looper, so it must be idled before the receiver's
		// effect can be asserted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(nm).size());

		// Making Dragonbattle the top activity of the only running task must stop the receiver
		// from posting, even for the real alarm intent.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, Dragonbattle.class);
		ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(activityManager).setTasks(Collections.singletonList(top));
		app.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(nm).size());

		// With no running tasks the same intent is posted. Its notification id is parsed back from
		// the "5" extra, its ticker is msg, its title is app_name, and its content intent opens
		// Dragonbattle.
		shadowOf(activityManager).setTasks(Collections.emptyList());
		app.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Notification posted = shadowOf(nm).getNotification(5);
		assertEquals(R.drawable.icon, posted.icon);
		assertEquals("Come back", posted.tickerText);
		assertEquals("Dragonbattle", posted.extras.getCharSequence(Notification.EXTRA_TITLE));
		assertEquals(Dragonbattle.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}

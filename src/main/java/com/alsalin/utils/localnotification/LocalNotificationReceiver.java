/*
 * Handles the broadcast scheduled by the notification utilities. When the alarm fires, it reads
 * the extras and skips posting if the package named in them owns the top running task. Otherwise
 * it posts a notification with sound and lights that opens the Dragonbattle activity when tapped.
 * The extras arrive as character sequences, so the numeric id and icon are parsed back from
 * strings.
 */
package com.alsalin.utils.localnotification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tmgp.lzzz.Dragonbattle;

import java.util.List;

public class LocalNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();
		Bundle bundle = intent.getExtras();
		
		if (bundle != null) {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
			
			// Only the most recent task is checked. If its top activity belongs to the package
			// named in the extras, the game is on screen, so the method returns without posting.
			if (runningTaskInfos.size() > 0 && runningTaskInfos.get(0).topActivity.getPackageName().equals(bundle.getCharSequence("package_name"))) {
				Log.e("testerr:", "app is running!");
				return;
			}
		
			// The sender stored id and icon as strings. A missing key or non-numeric text here
			// throws.
			int id = Integer.parseInt(bundle.getCharSequence("id").toString());
			int icon = Integer.parseInt(bundle.getCharSequence("icon").toString());
			String app_name = bundle.getCharSequence("app_name").toString();
			String msg = bundle.getCharSequence("msg").toString();
			
			Notification baseNF = new Notification(icon, app_name, when);
			baseNF.icon = icon;
			baseNF.tickerText = msg;
			baseNF.defaults |= Notification.DEFAULT_SOUND;
			baseNF.defaults |= Notification.DEFAULT_LIGHTS;
			// FLAG_AUTO_CANCEL removes the notification once the user taps it.
			baseNF.flags |= Notification.FLAG_AUTO_CANCEL;
			
			Intent openintent = new Intent(context, Dragonbattle.class);
			PendingIntent pi = PendingIntent.getActivity(context, 0, openintent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			baseNF.setLatestEventInfo(context, app_name, msg, pi);
			// Posting again with the same id replaces the earlier notification with that id.
			nm.notify(id, baseNF);
		}
	}
}

/*
 * Schedules local notifications through AlarmManager. init must run first; it caches the context,
 * system services, app label and package name in static fields. send then packs the message and
 * those values into an Intent for the receiver and sets an RTC alarm. Id 1000 is special-cased as
 * two reminders today at 12:00 and 18:00, while every other id fires after a delay in seconds.
 * cancel removes a posted notification by id.
 */
package com.alsalin.utils.localnotification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tencent.tmgp.lzzz.R;

import java.util.Calendar;

public class LocalNotificationUtils {
	private static Context app;
	private static AlarmManager am;
	private static NotificationManager nm;
	private static String app_name;
	private static String package_name;
	
	public static void init(Context context) {
		app = context;
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears any notifications already shown when init runs.
		nm.cancelAll();
		am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		
		int stringId = app.getApplicationContext().getApplicationInfo().labelRes;
        app_name = app.getApplicationContext().getString(stringId);
        package_name = app.getPackageName();
	}
	
	public static void send(String message, int id, int delay){
		Intent in = new Intent(app, LocalNotificationReceiver.class);
        in.putExtra("msg", message);
        
        // Numbers travel as strings because the receiver reads every extra with getCharSequence
        // and parses it.
        in.putExtra("id", String.valueOf(id));
        in.putExtra("app_name", app_name);
        in.putExtra("package_name", package_name);
        in.putExtra("icon", String.valueOf(R.drawable.icon));
        
        Calendar c = Calendar.getInstance();
        
        if (id == 1000) {
        	// distinct request codes so the 18:00 alarm does not replace the 12:00 one
        	PendingIntent pi_1= PendingIntent.getBroadcast(app, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
        	PendingIntent pi_2= PendingIntent.getBroadcast(app, 1, in, PendingIntent.FLAG_UPDATE_CURRENT);
        	
        	c.setTimeInMillis(System.currentTimeMillis());
        	c.set(Calendar.HOUR_OF_DAY, 12);
        	c.set(Calendar.MINUTE, 0);
        	c.set(Calendar.SECOND, 0);
        	c.set(Calendar.MILLISECOND, 0);
        	
        	// A time that has already passed today is skipped rather than moved to tomorrow.
        	// Called at 14:30, only the 18:00 alarm is set; called at 19:00, neither is.
        	if (System.currentTimeMillis() <= c.getTimeInMillis()) {
        		am.set(AlarmManager.RTC, c.getTimeInMillis(), pi_1);
        	}
        	
        	// Minute, second and millisecond are still zero from above, so changing only the hour
        	// gives 18:00:00.000.
        	c.set(Calendar.HOUR_OF_DAY, 18);
        	
        	if (System.currentTimeMillis() <= c.getTimeInMillis()) {
        		am.set(AlarmManager.RTC, c.getTimeInMillis(), pi_2);
        	}
        } else {
        	// This uses request code 0 with the same receiver intent as pi_1, so it matches the
        	// same PendingIntent. This alarm and a pending 12:00 alarm therefore replace each
        	// other, and FLAG_UPDATE_CURRENT carries the newest extras.
        	PendingIntent pi = PendingIntent.getBroadcast(app, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
        	
        	c.setTimeInMillis(System.currentTimeMillis());
            // delay is in seconds, so a delay of 60 schedules the alarm one minute from now.
            c.add(Calendar.SECOND, delay); 
        	
			am.set(AlarmManager.RTC, c.getTimeInMillis(), pi);
        }

	}
	
	public static void cancel(int id){
		// Only removes a notification already posted under this id; alarms still pending are left
		// in place.
		nm.cancel(id);
	}
}

package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Small replacement for the OpenUDID library: the first sync makes a random device id and keeps
 * it in SharedPreferences; later syncs keep that id.
 */
public class OpenUDID_manager {
	public static void sync(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
		if (prefs.getString("openudid", null) == null) {
			prefs.edit().putString("openudid", UUID.randomUUID().toString()).commit();
		}
	}
}

package com.elrivio.android.healthdblite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the daily alarm that EditPreferences schedules and shows today's tip in TipAlarm.
 */
public class HTReceiver extends BroadcastReceiver {
	private static final String TAG = "HTReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "Daily tip alarm");
		Intent tipIntent = new Intent(context, TipAlarm.class);
		tipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(tipIntent);
	}
}

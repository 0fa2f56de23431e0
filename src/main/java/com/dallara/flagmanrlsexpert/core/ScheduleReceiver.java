/*
 * Receives the broadcast of an intake alarm and passes its notification id, intake id and time to
 * ScheduleService, which it starts while holding a wake lock.
 */
package com.dallara.flagmanrlsexpert.core;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class ScheduleReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(getClass().getName(), "Starting service @ "
                + SystemClock.elapsedRealtime());
        Intent service = new Intent(context, ScheduleService.class);
        int notificationId = intent.getIntExtra("notificationId", 0);
        int intakeId = intent.getIntExtra("intakeId", 0);
        long time = intent.getLongExtra("time", 0);

        service.putExtra("notificationId", notificationId);
        service.putExtra("intakeId", intakeId);
        service.putExtra("time", time);

        // The wake lock lasts until ScheduleService calls completeWakefulIntent; any extra missing
        // from the alarm is passed on as 0.
        startWakefulService(context, service);
    }
}

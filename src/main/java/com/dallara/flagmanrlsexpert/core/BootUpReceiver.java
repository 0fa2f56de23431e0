/*
 * On any broadcast it receives, reschedules the next alarm of every active intake through
 * ApplicationAlarmManager.Instance, which createInstance must already have set in this process.
 */
package com.dallara.flagmanrlsexpert.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("LOG_TAG", "Подписка всех уведомлений фармацевт");
        ApplicationAlarmManager.Instance.createAllAlarms();
    }
}

/*
 * Keeps a daily repeating wake-up alarm that starts GetPushService at the hour, minute and second
 * stored in SettingPreferences. Each start works out the first trigger with nextCheck and sets the
 * alarm again, and destroying the service cancels it. Both calls build an equal PendingIntent
 * through check(), which lets the cancel match the alarm that was set.
 */
package com.meltavex.tcamera.android.message;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.meltavex.tcamera.android.settings.SettingPreferences;

import java.util.Calendar;

/** Schedules the daily push check (GetPushService) at the time stored in the settings. */
public class NewPushService extends Service {
    /** The broadcast that (re)starts this service through ReenterTalkReceiver. */
    public static final String ACTION_START = "action_start_push_service";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SettingPreferences prefs = SettingPreferences.getInstance();
        long at = nextCheck(System.currentTimeMillis(), prefs.getHour(), prefs.getMinute(), prefs.getSecond());
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, at,
                AlarmManager.INTERVAL_DAY, check());
        // START_STICKY asks the system to recreate the service after it is killed, which sets the
        // alarm again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(check());
        super.onDestroy();
    }

    private PendingIntent check() {
        return PendingIntent.getService(this, 0, new Intent(this, GetPushService.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** The next moment, after now, at which the clock shows the time. */
    static long nextCheck(long now, int hour, int minute, int second) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(now);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, second);
        at.set(Calendar.MILLISECOND, 0);
        // Example: at 10:00 with a stored 09:30:00, today's 09:30 is not after now, so the check
        // moves to 09:30 tomorrow; an exact match also moves a day.
        if (at.getTimeInMillis() <= now) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        return at.getTimeInMillis();
    }
}

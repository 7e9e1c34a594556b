/*
 * Drives a daily reminder: SetAlarm schedules a repeating wake-up broadcast to this receiver,
 * whose onReceive logs it and shows a long toast, and CancelAlarm removes it.
 */
package ir.lannevel.varzeshchibashi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class AlarmReceiver extends BroadcastReceiver
{
    @Override
     public void onReceive(Context context, Intent intent)
    {
	Log.i("AlarmReceiver", "alarm");
	Toast.makeText(context, "وقت ورزش است، امروز ورزش کردن را فراموش نکنید", Toast.LENGTH_LONG).show();
    }

    public void SetAlarm(Context context)
    {
	AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	// The first firing comes one day after the call, not at once.
	am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
			AlarmManager.INTERVAL_DAY, alarmIntent(context));
    }

    public void CancelAlarm(Context context)
    {
	AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	am.cancel(alarmIntent(context));
    }

    private PendingIntent alarmIntent(Context context)
    {
	// Request code 0 and an identical explicit intent yield equal PendingIntents, so CancelAlarm
	// matches what SetAlarm scheduled, even from another instance.
	return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
    }
}

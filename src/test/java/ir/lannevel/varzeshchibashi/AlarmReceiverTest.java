/*
 * Checks under Robolectric that SetAlarm schedules a daily alarm aimed at AlarmReceiver, that
 * firing it shows the reminder toast, and that CancelAlarm leaves nothing scheduled.
 */
package ir.lannevel.varzeshchibashi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest
{
    @Test
    public void dailyAlarmFiresReminderUntilCancelled()
    {
	Context context = RuntimeEnvironment.getApplication();
	AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	new AlarmReceiver().SetAlarm(context);

	ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
	assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
	// The pending operation's saved intent is what the alarm would broadcast, so sending it
	// imitates the alarm firing.
	Intent fired = shadowOf(alarm.operation).getSavedIntent();
	assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

	context.sendBroadcast(fired);
	// The broadcast is delivered through the main looper; idling it runs onReceive before the
	// toast is read.
	shadowOf(android.os.Looper.getMainLooper()).idle();
	assertEquals("وقت ورزش است، امروز ورزش کردن را فراموش نکنید", ShadowToast.getTextOfLatestToast());

	new AlarmReceiver().CancelAlarm(context);
	assertNull(shadowOf(am).getNextScheduledAlarm());
    }
}

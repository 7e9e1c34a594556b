/*
 * Drives the settings screen under Robolectric through its form, validation, saving and lifecycle,
 * and checks the shared preferences, the alarm manager, the receiver's enabled state and the
 * activities started. Each test builds the screen through open, after giving the telephony shadow
 * a phone number and device id. Helpers set fields and radio groups as a user would, and save
 * clicks the save button. State a test needs restored is written to preferences before open, since
 * the screen reads it during setup.
 */
package ir.lannevel.varzeshchibashi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
    /**
     * JUnit makes a new instance per test method, so these fields bind to the application and
     * services of each test's own Robolectric environment.
     */
    Context context = RuntimeEnvironment.getApplication();
    /**
     * Same file and mode the screen is expected to use; tests seed and inspect it directly.
     */
    SharedPreferences preferences = context.getSharedPreferences("ir.lannevel.varzeshchibashi", Context.MODE_PRIVATE);
    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

    ActivityController<SettingsActivity> open()
    {
	TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	// Set before the activity is built so the values are present when it reads them.
	shadowOf(tMgr).setLine1Number("09121234567");
	shadowOf(tMgr).setDeviceId("356938035643809");
	// setup runs create, start, postCreate, resume and visible, so the controller holds a resumed,
	// shown activity.
	return Robolectric.buildActivity(SettingsActivity.class).setup();
    }

    static TextView view(Activity activity, int id)
    {
	return (TextView)activity.findViewById(id);
    }

    /**
     * Checking through the group fires its change listener as a tap would, which the
     * internet-choice test relies on.
     */
    static void check(Activity activity, int groupId, int buttonId)
    {
	((RadioGroup)activity.findViewById(groupId)).check(buttonId);
    }

    /**
     * Asserts the intent targets the given class, then builds that activity from it and returns
     * the text of its content frame's first child, which must be a TextView.
     */
    static String shownText(Class<? extends Activity> type, Intent started)
    {
	assertEquals(type.getName(), started.getComponent().getClassName());
	Activity activity = Robolectric.buildActivity(type, started).setup().get();
	return ((TextView)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    /** Fills every field and chooses بله for the alarm and for sending. */
    static void fill(Activity activity)
    {
	check(activity, R.id.radioSex, R.id.radioFemale);
	view(activity, R.id.ageText).setText("1370");
	view(activity, R.id.lengthText).setText("170");
	view(activity, R.id.weightText).setText("60");
	check(activity, R.id.alarmEnableRadio, R.id.alarmYes);
	check(activity, R.id.internetEnableRadio, R.id.internetYes);
	view(activity, R.id.nicknameText).setText("sara");
    }

    static void save(Activity activity)
    {
	// performClick calls the click listener synchronously, so toasts and preferences can be read
	// right after.
	activity.findViewById(R.id.SaveSetting).performClick();
    }

    @Test
    public void firstOpenShowsEmptyFormWithDevicePhoneNumber()
    {
	SettingsActivity activity = open().get();
	assertEquals("", view(activity, R.id.ageText).getText().toString());
	assertEquals("09121234567", view(activity, R.id.passwordText).getText().toString());
	// Expects 0, not the -1 RadioGroup reports when nothing was ever checked, so a zero id is
	// expected to be handed to the group on a first run.
	assertEquals(0, ((RadioGroup)activity.findViewById(R.id.radioSex)).getCheckedRadioButtonId());
    }

    @Test
    public void reopenRestoresSavedValuesAndDoesNotOpenAbout()
    {
	// Radio choices are stored as the string form of the chosen button's resource id.
	preferences.edit().putString("age", "1365").putString("phonenumber", "09350000000")
	    .putString("radioSexGroupId", String.valueOf(R.id.radioMale))
	    .putString("internetEnableRadioId", String.valueOf(R.id.internetNo))
	    .putString("selectedalarmId", String.valueOf(R.id.alarmYes)).commit();
	ActivityController<SettingsActivity> controller = open();
	SettingsActivity activity = controller.get();
	assertEquals("1365", view(activity, R.id.ageText).getText().toString());
	assertEquals("09350000000", view(activity, R.id.passwordText).getText().toString());
	assertEquals(R.id.radioMale, ((RadioGroup)activity.findViewById(R.id.radioSex)).getCheckedRadioButtonId());
	assertEquals(R.id.internetNo, ((RadioGroup)activity.findViewById(R.id.internetEnableRadio)).getCheckedRadioButtonId());
	assertEquals(R.id.alarmYes, ((RadioGroup)activity.findViewById(R.id.alarmEnableRadio)).getCheckedRadioButtonId());

	// With saved values present, stopping must not start the about screen that a first run opens.
	controller.pause().stop();
	assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void internetChoiceEnablesOrGreysNicknameAndPhone()
    {
	SettingsActivity activity = open().get();
	check(activity, R.id.internetEnableRadio, R.id.internetNo);
	assertFalse(view(activity, R.id.nicknameText).isEnabled());
	assertFalse(view(activity, R.id.passwordText).isEnabled());
	assertEquals(Color.parseColor("#818181"), view(activity, R.id.passwordLabel).getCurrentTextColor());

	check(activity, R.id.internetEnableRadio, R.id.internetYes);
	assertTrue(view(activity, R.id.nicknameText).isEnabled());
	assertTrue(view(activity, R.id.passwordText).isEnabled());
	assertEquals(Color.BLACK, view(activity, R.id.nicknameLabel).getCurrentTextColor());
	assertEquals(Color.parseColor("#ff1c12"), view(activity, R.id.passwordalert).getCurrentTextColor());
    }

    @Test
    public void saveReportsOnlyTheFirstGapAndStoresNothing()
    {
	SettingsActivity activity = open().get();
	save(activity);
	assertEquals("لطفا یکی از گزینه های جنسیت را انتخاب کنید", ShadowToast.getTextOfLatestToast());

	// Validation reports only the first gap in form order: with age and weight both blank, only
	// the age message shows.
	fill(activity);
	view(activity, R.id.ageText).setText("");
	view(activity, R.id.weightText).setText("");
	save(activity);
	assertEquals("لطفا فیلد سال تولد را وارد نمایید", ShadowToast.getTextOfLatestToast());

	// Refilled because earlier steps blanked fields; with sending set to yes, an empty nickname
	// alone blocks the save.
	fill(activity);
	view(activity, R.id.nicknameText).setText("");
	save(activity);
	assertEquals("لطفا فیلد نام کاربری  را وارد نمایید", ShadowToast.getTextOfLatestToast());

	// Failed saves must write no key and start nothing; this relies on each test starting with an
	// empty preferences file.
	assertTrue(preferences.getAll().isEmpty());
	assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void saveAfterStaleSavedRadioIdsAsksForEachChoice()
    {
	// Ids stored by an earlier build: one names no view now, the others name views outside the group.
	preferences.edit().putString("age", "1365").putString("length", "170").putString("weight", "60")
	    .putString("radioSexGroupId", "2131230999")
	    .putString("selectedalarmId", String.valueOf(R.id.ageText))
	    .putString("internetEnableRadioId", String.valueOf(R.id.alarmYes)).commit();
	SettingsActivity activity = open().get();
	// Restored ids that match no button in their group count as unanswered, so each save asks for
	// the next choice in turn: sex, then alarm, then sending.
	save(activity);
	assertEquals("لطفا یکی از گزینه های جنسیت را انتخاب کنید", ShadowToast.getTextOfLatestToast());
	check(activity, R.id.radioSex, R.id.radioMale);
	save(activity);
	assertEquals("لطفا یکی از گزینه های نمایش هشدار را انتخاب کنید", ShadowToast.getTextOfLatestToast());
	check(activity, R.id.alarmEnableRadio, R.id.alarmYes);
	save(activity);
	assertEquals("لطفا یکی از گزینه های فرستادن اطلاعات ورزشی را انتخاب کنید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveStoresEverythingSetsAlarmAndOpensRecordSport()
    {
	SettingsActivity activity = open().get();
	fill(activity);
	save(activity);
	assertEquals("تنظیمات ذخیره شد", ShadowToast.getTextOfLatestToast());
	// Exactly twelve keys are expected, so adding or dropping a stored field means updating this
	// count.
	assertEquals(12, preferences.getAll().size());
	// The device id comes from the telephony shadow set in open, not from the form.
	assertEquals("356938035643809", preferences.getString("deviceId", ""));
	assertEquals("زن", preferences.getString("radioSexGroupradiovalue", ""));
	assertEquals(String.valueOf(R.id.alarmYes), preferences.getString("selectedalarmId", ""));
	ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
	// Saving with the alarm on enables the receiver component and schedules its alarm.
	assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
		     context.getPackageManager().getComponentEnabledSetting(receiver));
	assertNotNull(shadowOf(alarmManager).getNextScheduledAlarm());
	assertEquals("ثبت ورزش", shownText(RecordSportActivity.class, shadowOf(activity).getNextStartedActivity()));

	// Without the alarm or sending, the alarm goes and an empty nickname is stored.
	check(activity, R.id.alarmEnableRadio, R.id.alarmNo);
	check(activity, R.id.internetEnableRadio, R.id.internetNo);
	view(activity, R.id.nicknameText).setText("");
	save(activity);
	// A null default tells a stored empty string apart from a missing key.
	assertEquals("", preferences.getString("nickname", null));
	assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
		     context.getPackageManager().getComponentEnabledSetting(receiver));
	assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    @Test
    public void firstRunOpensAboutOnFirstStopOnly()
    {
	ActivityController<SettingsActivity> controller = open();
	// The first stop of a fresh run starts AboutActivity, whose shown text is checked by its
	// opening words.
	controller.pause().stop();
	assertTrue(shownText(AboutActivity.class, shadowOf(controller.get()).getNextStartedActivity()).startsWith("ورزشچی باشی"));

	// A second stop after restart starts nothing, so the first-run condition must no longer hold
	// after the first stop.
	controller.restart().resume().pause().stop();
	assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void settingsMenuItemIsConsumed()
    {
	SettingsActivity activity = open().get();
	// Idling the main looper lets the toolbar's menu be built before the item is looked up.
	shadowOf(Looper.getMainLooper()).idle();
	Toolbar bar = (Toolbar)activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
	// performIdentifierAction returns true only when the item was handled, so the screen must
	// consume the settings item.
	assertTrue(bar.getMenu().performIdentifierAction(R.id.action_settings, 0));
    }
}

/*
 * Loads a profile (age, length, weight, nickname, phone number) and three radio choices from the
 * app's private SharedPreferences into a form. It validates the form on save, writes it back, and
 * switches the alarm and its receiver on or off. onCreate fills the views and wires the save
 * button and the internet-choice listener. savesetting reads the same view ids and preference keys
 * that onCreate restores, so the two must change together. A successful save opens
 * RecordSportActivity, and onStop uses the firsttime flag from onCreate to open AboutActivity once
 * in a first-run session.
 */
package ir.lannevel.varzeshchibashi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

public class SettingsActivity extends ActionBarActivity
{
    /**
     * Set when no age has been stored yet. onStop reads it to open AboutActivity once, and resets it.
     */
    boolean firsttime = false;

    @Override
     protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_settings);
     
	//retrieve
	SharedPreferences preferences = getSharedPreferences("ir.lannevel.varzeshchibashi", Context.MODE_PRIVATE);
	// Missing keys fall back to an empty string, so on a fresh install every text field starts
	// blank.
	String age = preferences.getString("age", "");
	String length = preferences.getString("length", "");
	String weight = preferences.getString("weight", "");
	// Radio selections are stored as the checked button's view id in decimal. They are parsed back
	// as ids; one that names no button of its group (an earlier build's id) restores no choice.
	String sex = preferences.getString("radioSexGroupId", "0");
	String internetEnable = preferences.getString("internetEnableRadioId", "0");
	String nickname = preferences.getString("nickname", "");
	String selectedalarmId = preferences.getString("selectedalarmId", "0");
	String phonenumber = preferences.getString("phonenumber", "");

	// Only age decides first run, and savesetting never stores an empty age, so after one
	// successful save this flag is no longer set on later launches.
	if (age.equals("")){
	    firsttime = true;
	    Log.e("age equal ", " TRUE ");
	    }

 
	RadioGroup radioSexGroup = (RadioGroup) findViewById(R.id.radioSex);
	// The stored id is checked only when this group can find it as a RadioButton. parseInt throws
	// NumberFormatException on any non-numeric stored value, but savesetting only writes
	// String.valueOf of an int.
	radioSexGroup.check(radioSexGroup.findViewById(Integer.parseInt(sex)) instanceof RadioButton ? Integer.parseInt(sex) : 0);

	RadioGroup internetEnableRadio = (RadioGroup) findViewById(R.id.internetEnableRadio);
	internetEnableRadio.check(internetEnableRadio.findViewById(Integer.parseInt(internetEnable)) instanceof RadioButton ? Integer.parseInt(internetEnable) : 0);
	
	RadioGroup radioalarmGroup = (RadioGroup) findViewById(R.id.alarmEnableRadio);
	radioalarmGroup.check(radioalarmGroup.findViewById(Integer.parseInt(selectedalarmId)) instanceof RadioButton ? Integer.parseInt(selectedalarmId) : 0);

	EditText age_editText = (EditText)findViewById(R.id.ageText);
	age_editText.setText(age);

	EditText length_editText = (EditText)findViewById(R.id.lengthText);
	length_editText.setText(length);

	EditText weight_editText = (EditText)findViewById(R.id.weightText);
	weight_editText.setText(weight);

	EditText nickname_editText = (EditText)findViewById(R.id.nicknameText);
	nickname_editText.setText(nickname);

	// With no stored phone number, the field is pre-filled from the telephony service's line
	// number for the SIM.
	if(phonenumber.equals("")){
	    TelephonyManager tMgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
	    phonenumber = tMgr.getLine1Number();
	}

	// The phone number lives in the view with id passwordText; savesetting reads the same id for
	// the phone number.
	EditText PhoneNumber_editText = (EditText)findViewById(R.id.passwordText);
	PhoneNumber_editText.setText(phonenumber);
	
	Button savepreferences   = (Button)findViewById(R.id.SaveSetting);
	savepreferences.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v) 
		{ 
		    savesetting();
		}
	    });

	internetEnableRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) 
		{
		    
		    RadioButton checkedRadioButton = (RadioButton)findViewById(checkedId);
		    String internetEnableRadiovalue = checkedRadioButton.getText().toString();
		    Log.e("checkedId", String.valueOf(checkedId));
		    Log.e("internetEnableRadiovalue", internetEnableRadiovalue);
		    EditText nickname_editText = (EditText)findViewById(R.id.nicknameText);
		    EditText PhoneNumber_editText = (EditText)findViewById(R.id.passwordText);
		    
		    TextView nicknameLabel = (TextView)findViewById(R.id.nicknameLabel);
		    TextView passwordLabel = (TextView)findViewById(R.id.passwordLabel);
		    TextView passwordalert = (TextView)findViewById(R.id.passwordalert);
		    
		    // The choice is matched by the button's visible label. savesetting compares against
		    // the same literal, so changing that label in the layout affects both places.
		    if(internetEnableRadiovalue.equals("بله")){
			nicknameLabel.setTextColor(Color.parseColor("#000000"));
			passwordLabel.setTextColor(Color.parseColor("#000000"));
			passwordalert.setTextColor(Color.parseColor("#ff1c12"));
			
			nicknameLabel.setEnabled(true);
			passwordLabel.setEnabled(true);
			passwordalert.setEnabled(true);
			
			PhoneNumber_editText.setEnabled(true);
			nickname_editText.setEnabled(true);
			
			// Both focus flags are set again because setFocusable(false) in the other branch also
			// clears focusable-in-touch-mode; without this, the fields could not take focus by
			// touch.
			PhoneNumber_editText.setFocusableInTouchMode(true);
			nickname_editText.setFocusableInTouchMode(true);
			
			PhoneNumber_editText.setFocusable(true);
			nickname_editText.setFocusable(true);
		    
		    }else {
			// Labels are only greyed here; their enabled state stays as the other branch last set
			// it.
			nicknameLabel.setTextColor(Color.parseColor("#818181"));
			passwordLabel.setTextColor(Color.parseColor("#818181"));
			passwordalert.setTextColor(Color.parseColor("#818181"));
			
		    
			PhoneNumber_editText.setEnabled(false);
			PhoneNumber_editText.setFocusable(false);
		    
			nickname_editText.setEnabled(false);
			nickname_editText.setFocusable(false);
		    }
		    
		  }
	    });
    
    }
    
    /**
     * Checks run in this order: sex, age, length and weight, alarm choice, internet choice, then
     * nickname and phone only when sharing is "yes". The first failing check shows a toast and
     * nothing is written. Fields are tested only for being empty, not for being numbers.
     */
    public void savesetting()
    {
	SharedPreferences preferences = getSharedPreferences("ir.lannevel.varzeshchibashi", Context.MODE_PRIVATE);
	
	EditText age_editText = (EditText)findViewById(R.id.ageText);
	String age = age_editText.getText().toString();
	
	EditText length_editText = (EditText)findViewById(R.id.lengthText);
	String length = length_editText.getText().toString();
	
	EditText weight_editText = (EditText)findViewById(R.id.weightText);
	String weight = weight_editText.getText().toString();
	
	EditText nickname_editText = (EditText)findViewById(R.id.nicknameText);
	String nickname = nickname_editText.getText().toString();
	
	RadioGroup radioSexGroup = (RadioGroup) findViewById(R.id.radioSex);
	int radioSexGroupId = radioSexGroup.getCheckedRadioButtonId();
	Log.e("radioSexGroupId", String.valueOf(radioSexGroupId));
	if (radioSexGroupId == 0)
	{
	    Toast.makeText(this, "لطفا یکی از گزینه های جنسیت را انتخاب کنید", Toast.LENGTH_LONG).show();
	    } else {
	    // The button's label text is saved next to its id, under radioSexGroupradiovalue.
	    final RadioButton  radioSexGroupbutton= (RadioButton) findViewById(radioSexGroup.getCheckedRadioButtonId());
	    String radioSexGroupradiovalue = radioSexGroupbutton.getText().toString();

	    
	    
	    if (age.equals(""))
	
	    {
	    Toast.makeText(this, "لطفا فیلد سال تولد را وارد نمایید", Toast.LENGTH_LONG).show();
	    }else if(length.equals(""))
	
	    {
	    Toast.makeText(this, "لطفا فیلد قد را وارد نمایید", Toast.LENGTH_LONG).show();
	    }else if(weight.equals(""))
	
	    {
	    Toast.makeText(this, "لطفا فیلد وزن را وارد نمایید", Toast.LENGTH_LONG).show();
	    }else {

	    RadioGroup radioalarmGroup = (RadioGroup) findViewById(R.id.alarmEnableRadio);
		
		int selectedalarmId = radioalarmGroup.getCheckedRadioButtonId();
		
		if (selectedalarmId == 0)
		{
		    Toast.makeText(this, "لطفا یکی از گزینه های نمایش هشدار را انتخاب کنید", Toast.LENGTH_LONG).show();
		} else {
		    final RadioButton selectedalarmbutton= (RadioButton) findViewById(radioalarmGroup.getCheckedRadioButtonId());
		    String selectedalarmvalue = selectedalarmbutton.getText().toString();
	    
		    RadioGroup internetEnableRadio = (RadioGroup) findViewById(R.id.internetEnableRadio);
		
		    int internetEnableRadioId = internetEnableRadio.getCheckedRadioButtonId();
		
		    if (internetEnableRadioId == 0)
		    {
			Toast.makeText(this, "لطفا یکی از گزینه های فرستادن اطلاعات ورزشی را انتخاب کنید", Toast.LENGTH_LONG).show();
		    } else {
			final RadioButton internetEnableRadiobutton = (RadioButton) findViewById(internetEnableRadio.getCheckedRadioButtonId());
			String internetEnableRadiovalue = internetEnableRadiobutton.getText().toString();
		
			EditText PhoneNumber_editText = (EditText)findViewById(R.id.passwordText);
			String PhoneNumber = PhoneNumber_editText.getText().toString();
			

			// The returns leave before the editor is opened, so a missing nickname or phone number
			// with sharing enabled saves none of the other fields either.
			if(internetEnableRadiovalue.equals("بله"))
			{
			    if(nickname.equals(""))
			    {
				Toast.makeText(this, "لطفا فیلد نام کاربری  را وارد نمایید", Toast.LENGTH_LONG).show();
				return;
			    
			        }else if(PhoneNumber.equals(""))
			    {
				Toast.makeText(this, "لطفا فیلد شمار تلفن همراه  را وارد نمایید", Toast.LENGTH_LONG).show();
				return;
			
			    }
			 }
		

			TelephonyManager tMgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
			// String.valueOf on a null device id stores the text "null" under deviceId, not an
			// absent key.
			String DeviceId = tMgr.getDeviceId();
		
			SharedPreferences.Editor edit = preferences.edit();
			
			edit.putString("phonenumber", String.valueOf(PhoneNumber));
			edit.putString("deviceId", String.valueOf(DeviceId));

			edit.putString("age", age);
			edit.putString("length", length);
			edit.putString("weight", weight);
			edit.putString("nickname", nickname);
			// Ids are written as decimal strings because onCreate parses them back with
			// Integer.parseInt; for example, an id of 2131230720 is stored as "2131230720".
			edit.putString("radioSexGroupId", String.valueOf(radioSexGroupId));
			edit.putString("radioSexGroupradiovalue", radioSexGroupradiovalue);
			edit.putString("internetEnableRadioId", String.valueOf(internetEnableRadioId));
			edit.putString("internetEnableRadio", internetEnableRadiovalue);
			edit.putString("selectedalarmId", String.valueOf(selectedalarmId));
			edit.putString("alarmEnableRadio", selectedalarmvalue);
			
			// commit writes synchronously and returns before the success toast and the next
			// activity start.
			edit.commit();
			Toast.makeText(getBaseContext(),"تنظیمات ذخیره شد", Toast.LENGTH_SHORT).show();
			// The alarm choice is also matched by its label. On "yes", the alarm is scheduled
			// through AlarmReceiver with the application context, and the receiver component is
			// enabled. DONT_KILL_APP keeps the app's process running through the component change.
			if(selectedalarmvalue.equals("بله")){
			    Log.e("AlarmManager", "On");
			    AlarmReceiver alarm = new AlarmReceiver();
            		    alarm.SetAlarm(this.getApplicationContext());
        		    ComponentName receiver = new ComponentName(this, AlarmReceiver.class);
			    PackageManager pm = this.getPackageManager();

			    pm.setComponentEnabledSetting(receiver,
			    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
			} else {
			    // On any other label, the alarm is cancelled and the receiver component is
			    // disabled.
			    Log.e("AlarmManager", "Off");
			    AlarmReceiver alarm = new AlarmReceiver();
            		    alarm.CancelAlarm(this.getApplicationContext());
			    ComponentName receiver = new ComponentName(this, AlarmReceiver.class);
			    PackageManager pm = this.getPackageManager();

			    pm.setComponentEnabledSetting(receiver,
			    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);
			}
			// Starting this activity stops the current one. On first run, onStop then also opens
			// AboutActivity unless an earlier stop has.
			Intent intent = new Intent(this, RecordSportActivity.class);
		
			// This activity is not finished here, so it stays on the back stack beneath
			// RecordSportActivity.
			startActivity(intent);
			Log.i("selectedalarmvalue", selectedalarmvalue);
			
		    }
		}
	    }
	}
    }

    @Override
     public boolean onCreateOptionsMenu(Menu menu)
    {
	getMenuInflater().inflate(R.menu.menu_settings, menu);
	// Returning true makes the inflated menu show.
	return true;
    }

    @Override
     public boolean onOptionsItemSelected(MenuItem item)
    {
	int id = item.getItemId();

	//noinspection SimplifiableIfStatement
	if (id == R.id.action_settings)
	{
	    // The settings item is consumed without doing anything.
	    return true;
	}

	// Any other item goes to the default handling.
	return super.onOptionsItemSelected(item);
    }
    
    /**
     * Runs on every stop, including the one caused by startActivity in savesetting or by leaving
     * the app. Because firsttime is cleared after one launch, AboutActivity opens at most once per
     * instance.
     */
    protected void onStop()
    {
	super.onStop();
	Log.i("setting", "On Stop .....");

	// Fires on the first stop during a first-run session, which may be the one caused by a
	// successful save.
	if(firsttime){
	   Intent intent = new Intent(this,AboutActivity.class);
	   startActivity(intent); 
	   firsttime = false;
	}
    }
    

}

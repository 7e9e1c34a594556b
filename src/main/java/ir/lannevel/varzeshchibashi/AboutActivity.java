/*
 * Displays the activity_about layout as a screen; onCreate only inflates it and adds no behaviour
 * of its own.
 */
package ir.lannevel.varzeshchibashi;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class AboutActivity extends ActionBarActivity
{
    @Override
     protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_about);
    }
}

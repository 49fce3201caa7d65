/*
 * On creation the label names the current unit, and the field and checkbox are filled from their
 * preference files. The save button validates the typed speed and only then writes both values.
 * The speed is stored as the trimmed text, not as a number, and MyService parses it again on every
 * fix.
 */
package com.example.speeddetector;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.puo.speeddetector.R;

/**
 * Sets the alert speed, in the unit chosen in Setting, into preference file "textvalue", and the
 * alert sound ("ON" or "OFF" under "theme") into preference file "sound". MyService reads both.
 */
public class SpeedAlert extends Activity {

	private EditText editSpeed;
	private CheckBox checkSound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speed_alert);

		// Any unit other than MPH, including none saved, is shown as KM/H, the same choice
		// MyService makes when it converts speeds.
		String unit = getSharedPreferences("unit", MODE_PRIVATE).getString("theme", "NULL");
		((TextView) findViewById(R.id.textAlertSpeed))
				.setText(getString(R.string.alert_speed, unit.equals("MPH") ? "MPH" : "KM/H"));

		final SharedPreferences textvalue = getSharedPreferences("textvalue", MODE_PRIVATE);
		final SharedPreferences sound = getSharedPreferences("sound", MODE_PRIVATE);
		editSpeed = (EditText) findViewById(R.id.editSpeed);
		// An empty field means no alert speed has been saved yet.
		editSpeed.setText(textvalue.getString("textvalue", ""));
		checkSound = (CheckBox) findViewById(R.id.checkSound);
		checkSound.setChecked(sound.getString("theme", "OFF").equals("ON"));

		findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed so that " 80 " saves as "80". A field of only spaces becomes empty and
				// fails the parse below.
				String speed = editSpeed.getText().toString().trim();
				try {
					// The parsed value is thrown away; the call only checks that MyService will be
					// able to parse the same text.
					Float.parseFloat(speed);
				} catch (NumberFormatException e) {
					// Empty or not a number: nothing is saved.
					Toast.makeText(SpeedAlert.this, R.string.alert_invalid, Toast.LENGTH_SHORT).show();
					return;
				}
				// Both preferences are written only after a valid speed, so a bad entry also
				// leaves the sound setting unchanged.
				textvalue.edit().putString("textvalue", speed).commit();
				sound.edit().putString("theme", checkSound.isChecked() ? "ON" : "OFF").commit();
				Toast.makeText(SpeedAlert.this, R.string.alert_saved, Toast.LENGTH_SHORT).show();
			}
		});
	}
}

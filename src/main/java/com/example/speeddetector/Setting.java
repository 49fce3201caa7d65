/*
 * When the screen opens, check marks one button in each radio group from its saved preference. The
 * save button writes both choices back with save and then restarts the main screen. Loading
 * compares button texts and saving stores them, so renaming a button in the layout changes the
 * value written and read.
 */
package com.example.speeddetector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.puo.speeddetector.R;

/**
 * Chooses the background and the unit. Each is saved under "theme" in its own preference file
 * ("bgImage", "unit"), where SpeedMeter reads it; the radio buttons' texts are the saved values.
 */
public class Setting extends Activity {

	private RadioGroup radioBackground, radioUnit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		radioBackground = (RadioGroup) findViewById(R.id.radioBackground);
		radioUnit = (RadioGroup) findViewById(R.id.radioUnit);
		check(radioBackground, "bgImage");
		check(radioUnit, "unit");

		findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save(radioBackground, "bgImage");
				save(radioUnit, "unit");

				// SpeedMeter reads both in onCreate: CLEAR_TOP finishes the old main screen and
				// starts it anew.
				Intent i = new Intent(Setting.this, SpeedMeter.class);
				// Without CLEAR_TOP an older main screen would stay in the back stack, still
				// showing the old background and unit.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});
	}

	// Checks the button that holds the saved value, or the first one, the default, when none does.
	private void check(RadioGroup group, String file) {
		String saved = getSharedPreferences(file, MODE_PRIVATE).getString("theme", "NULL");
		RadioButton button = (RadioButton) group.getChildAt(0);
		// Every child must be a RadioButton or the cast fails; if two buttons had the same text,
		// the last match wins.
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton child = (RadioButton) group.getChildAt(i);
			if (child.getText().toString().equals(saved)) {
				button = child;
			}
		}
		button.setChecked(true);
	}

	private void save(RadioGroup group, String file) {
		// check marks one button in each group in onCreate, so a checked id exists when save runs.
		RadioButton checked = (RadioButton) findViewById(group.getCheckedRadioButtonId());
		getSharedPreferences(file, MODE_PRIVATE).edit()
				.putString("theme", checked.getText().toString()).commit();
	}
}

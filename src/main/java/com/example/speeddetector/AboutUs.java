/*
 * Shows the about screen by inflating its layout once, when the activity is created; it keeps no
 * state of its own.
 */
package com.example.speeddetector;

import android.app.Activity;
import android.os.Bundle;

import com.puo.speeddetector.R;

/**
 * One screen of text about the app.
 */
public class AboutUs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
	}
}

/*
 * Reads the azimuth from the orientation sensor, shows it rounded to whole degrees and rotates the
 * compass image against it. onCreate looks up the views and the sensor manager. onResume registers
 * this activity as the listener and onPause removes it, so sensor events arrive only between those
 * two calls.
 */
package com.example.speeddetector;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.puo.speeddetector.R;

/**
 * Shows the heading from the orientation sensor and turns the compass image so that its north
 * points north. It listens only while it is in front.
 */
public class Compass extends Activity implements SensorEventListener {

	private SensorManager sensorManager;
	private TextView textHeading;
	private ImageView imageCompass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compass);

		textHeading = (TextView) findViewById(R.id.textHeading);
		imageCompass = (ImageView) findViewById(R.id.imageCompass);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so the sensor is not read while the screen is
		// hidden.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] is the azimuth: degrees from north.
		int degree = Math.round(event.values[0]);
		textHeading.setText(getString(R.string.heading, degree));
		// The image turns the opposite way from the heading. At 90 degrees (facing east) it turns
		// by -90, which brings its north mark back toward real north.
		imageCompass.setRotation(-degree);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
}

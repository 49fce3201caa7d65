/*
 * A started service that receives every GPS fix from onCreate to onDestroy and compares its speed
 * with the alert speed saved by SpeedAlert. The aboveAlert field keeps the result for the previous
 * fix, so only a crossing from below triggers the toast, the optional alarm tone and a line
 * appended to the REPORTS file. onBind returns null, so the service can be started and stopped but
 * not bound.
 */
package com.example.speeddetector;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.IBinder;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.puo.speeddetector.R;

/**
 * Runs while the power is on. Listens to GPS fixes and, each time the speed rises above the alert
 * speed set in SpeedAlert, warns (with a tone when the sound is on) and appends a report line to
 * the private file REPORTS, which ReportList shows.
 */
public class MyService extends Service implements LocationListener {

	/**
	 * Name of the app-private file; ReportList opens the same name to read the lines back.
	 */
	static final String REPORTS = "reports.txt";

	private LocationManager locationManager;
	private ToneGenerator toneGenerator;
	/**
	 * Whether the previous fix was above the alert speed. It starts false, so the first fast fix
	 * after creation counts as a crossing.
	 */
	private boolean aboveAlert;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	}

	@Override
	public void onDestroy() {
		locationManager.removeUpdates(this);
		toneGenerator.release();
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
		String alertSpeed = getSharedPreferences("textvalue", MODE_PRIVATE).getString("textvalue", null);
		// With no alert speed saved, fixes are ignored and aboveAlert is left unchanged.
		if (alertSpeed == null) {
			return;
		}
		// The same conversion as SpeedMeter: MPH, or km/h for any other unit.
		String unit = getSharedPreferences("unit", MODE_PRIVATE).getString("theme", "NULL");
		unit = unit.equals("MPH") ? "MPH" : "KM/H";
		// getSpeed is in metres per second, so 25 m/s gives 90 km/h (times 3.6) or about 55.92 MPH
		// (times 2.2369).
		float speed = (float) (location.getSpeed() * (unit.equals("MPH") ? 2.2369 : 3.6));

		// Warns only on the fix that crosses the alert speed, not on every fix above it.
		boolean wasAbove = aboveAlert;
		// Take an alert of 80 km/h and fixes of 25, 26, 10 and 25 m/s. These give 90, 93.6, 36 and
		// 90 km/h, so only the first and the last fix warn.
		aboveAlert = speed > Float.parseFloat(alertSpeed);
		if (!aboveAlert || wasAbove) {
			return;
		}
		String report = String.format("%.2f %s", speed, unit);
		Toast.makeText(this, getString(R.string.alert_warning, report), Toast.LENGTH_LONG).show();
		if (getSharedPreferences("sound", MODE_PRIVATE).getString("theme", "OFF").equals("ON")) {
			toneGenerator.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 1000);
		}

		// Each line holds the day/month/year date with 24-hour time, two spaces, then the speed
		// with two decimals and the unit; ReportList shows the lines as they are.
		String time = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
		// MODE_APPEND keeps earlier reports. Try-with-resources closes the file even when the
		// write fails, and a failure is only shown as a toast, so the service keeps running.
		try (Writer writer = new OutputStreamWriter(openFileOutput(REPORTS, MODE_APPEND), "UTF-8")) {
			writer.write(time + "  " + report + "\n");
		} catch (IOException e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
	}
}

/*
 * Robolectric tests for the alert path: SpeedAlert saving its preferences, MyService warning on
 * fixes that cross the alert speed, and ReportList showing the lines the service appended. The
 * helpers write preferences directly and drive a fresh service with simulated GPS fixes, reusing
 * SpeedMeterTest's fix and location helpers.
 */
package com.example.speeddetector;

import static com.example.speeddetector.SpeedMeterTest.fix;
import static com.example.speeddetector.SpeedMeterTest.locationOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import com.puo.speeddetector.R;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {

	/**
	 * Uses the same application and file mode as the code under test, so values written here are
	 * the ones the screens and the service read.
	 */
	static SharedPreferences prefs(String file) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/** Starts MyService and hands it fixes of the given speeds in m/s. */
	static ServiceController<MyService> drive(float... speeds) {
		// create() runs onCreate, which registers the service as a GPS listener; fixes can only
		// reach it after that.
		ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
		for (float speed : speeds) {
			locationOf(service.get()).simulateLocation(fix(speed));
		}
		// Runs the queued main-looper work so that callbacks and toasts have happened before the
		// caller asserts.
		SpeedMeterTest.idle();
		return service;
	}

	@Test
	public void speedAlertSavesANumberAndRefusesAnythingElse() {
		// Drawer row 0 is the row SpeedMeterTest maps to SpeedAlert.
		SpeedAlert alert = ScreensTest.open(SpeedAlert.class, 0).setup().get();
		EditText speed = (EditText) alert.findViewById(R.id.editSpeed);
		speed.setText("80");
		((CheckBox) alert.findViewById(R.id.checkSound)).setChecked(true);
		alert.findViewById(R.id.buttonSave).performClick();
		// A blank entry trims to empty, fails to parse and must leave the saved 80 in place.
		speed.setText(" ");
		alert.findViewById(R.id.buttonSave).performClick();

		assertEquals("Please enter a speed as a number", ShadowToast.getTextOfLatestToast());
		assertEquals("80", prefs("textvalue").getString("textvalue", null));
		// A fresh screen must reload both the speed and the sound checkbox from their preference
		// files.
		alert = Robolectric.setupActivity(SpeedAlert.class);
		assertEquals("80", ((EditText) alert.findViewById(R.id.editSpeed)).getText().toString());
		assertTrue(((CheckBox) alert.findViewById(R.id.checkSound)).isChecked());
	}

	@Test
	public void serviceWarnsOnEachRiseAboveTheAlertSpeedAndReportListShowsThem() {
		prefs("textvalue").edit().putString("textvalue", "80").commit();
		prefs("sound").edit().putString("theme", "ON").commit();
		// 25, 26, 10 and 25 m/s are 90, 93.6, 36 and 90 km/h against an alert of 80. The first fix
		// warns, and so does the last, which rises again after dropping below. That gives two
		// toasts, two tones and two report lines.
		ServiceController<MyService> service = drive(25, 26, 10, 25);

		assertEquals("Speed alert: 90.00 KM/H", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
		ListAdapter reports = ScreensTest.open(ReportList.class, 3).setup().get().getListAdapter();
		assertEquals(2, reports.getCount());
		// Row 1 is the second and newest report, since the file is read oldest first.
		assertTrue(((String) reports.getItem(1)).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d  90.00 KM/H"));

		service.destroy();
		// Destroying the service must remove it from the location listeners.
		assertFalse(locationOf(service.get()).getLocationUpdateListeners().contains(service.get()));
	}

	@Test
	public void serviceWarnsSilentlyWithSoundOffAndNeverWithoutAnAlertSpeed() {
		// No alert speed is saved, so the fixes are ignored and no toast appears.
		drive(25, 10).destroy();
		assertEquals(0, ShadowToast.shownToastCount());

		prefs("textvalue").edit().putString("textvalue", "80").commit();
		// A new service starts below the alert, so a single fast fix warns. The sound preference
		// was never set and counts as OFF, so no tone plays.
		drive(25);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
	}
}

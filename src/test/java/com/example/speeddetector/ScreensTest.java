/*
 * Robolectric tests for the secondary screens, each reached the way a user would reach it. The
 * main screen starts with GPS on, a drawer row is tapped, and the intent that tap started is used
 * to build the screen. The tests check the speed limits list, the round trip from settings into
 * the main screen, the compass listener lifecycle and the hand-off to the map app.
 */
package com.example.speeddetector;

import static com.example.speeddetector.SpeedMeterTest.fix;
import static com.example.speeddetector.SpeedMeterTest.locationOf;
import static com.example.speeddetector.SpeedMeterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import com.puo.speeddetector.R;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** Taps a row of the main screen's drawer and builds the screen that it starts. */
	static <T extends Activity> ActivityController<T> open(Class<T> screen, int row) {
		// The row index must match the drawer order checked in SpeedMeterTest, from 0 for
		// SpeedAlert to 6 for AboutUs. The returned controller is not created yet, so callers
		// choose setup() or single lifecycle steps.
		SpeedMeter main = SpeedMeterTest.start(true);
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, row, row);
		return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity());
	}

	static int drawableOf(View view, int id) {
		// Gives the resource id a drawable was created from, so images can be compared by id.
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void speedLimitsListsElevenCountriesUnderTheHeader() {
		SpeedLimits limits = open(SpeedLimits.class, 1).setup().get();
		ListView list = (ListView) limits.findViewById(R.id.listViewLimits);

		// Twelve rows: position 0 is the header and positions 1 to 11 are the countries, so the
		// first country is asked for at 1.
		assertEquals(12, list.getCount());
		// A null convertView makes the adapter inflate a fresh row.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("MALAYSIA", text(first, R.id.textCountry));
		assertEquals(R.drawable.malaysia, drawableOf(first, R.id.imageFlag));
		assertEquals(R.drawable.s_110, drawableOf(first, R.id.imageSign));
		assertEquals(R.drawable.s_130, drawableOf(list.getAdapter().getView(10, null, list), R.id.imageSign));
		assertEquals("UNITED KINGDOM", text(list.getAdapter().getView(11, null, list), R.id.textCountry));

		// The back item in the options menu must finish the screen.
		shadowOf(limits).clickMenuItem(R.id.action_back);
		assertTrue(limits.isFinishing());
	}

	@Test
	public void settingSavesWhatTheRecreatedMainScreenShows() {
		Setting setting = open(Setting.class, 5).setup().get();
		((RadioGroup) setting.findViewById(R.id.radioBackground)).getChildAt(2).performClick();
		((RadioGroup) setting.findViewById(R.id.radioUnit)).getChildAt(1).performClick();
		setting.findViewById(R.id.buttonSave).performClick();

		Intent back = shadowOf(setting).getNextStartedActivity();
		// Setting starts the main screen with CLEAR_TOP as its only flag.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
		// Building a main screen from that intent stands for the recreated screen, which must
		// apply the new background and unit when it is created.
		SpeedMeter main = SpeedMeterTest.start(true, back);
		assertEquals(R.drawable.plaingray, shadowOf(main.findViewById(R.id.LayoutMeter).getBackground()).getCreatedFromResId());
		assertEquals("MPH", text(main, R.id.textLabelKM));
		main.findViewById(R.id.buttonPower).performClick();
		locationOf(main).simulateLocation(fix(25));
		SpeedMeterTest.idle();
		// 25 m/s times 2.2369 is 55.9225, shown with two decimals and a trailing space as 55.92.
		assertEquals("55.92 ", text(main, R.id.textDigital));

		// A new settings screen must check the button whose text matches the saved unit.
		RadioGroup unit = (RadioGroup) Robolectric.setupActivity(Setting.class).findViewById(R.id.radioUnit);
		assertEquals(unit.getChildAt(1).getId(), unit.getCheckedRadioButtonId());
	}

	@Test
	public void compassTurnsToTheHeadingWhileInFront() {
		// Only created, not resumed: the orientation sensor must be added first, because onResume
		// looks it up with getDefaultSensor to register.
		ActivityController<Compass> controller = open(Compass.class, 4).create();
		SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		Compass compass = controller.start().resume().get();

		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(orientation).setValues(new float[] { 90, 0, 0 }).build());
		// An azimuth of 90 rounds to 90, which is shown as 90° and turns the image by -90.
		assertEquals("90°", text(compass, R.id.textHeading));
		assertEquals(-90f, compass.findViewById(R.id.imageCompass).getRotation(), 0);

		controller.pause();
		// After pause the activity must no longer be a sensor listener.
		assertFalse(shadowOf(sensors).hasListener(compass));
	}

	@Test
	public void mapsShowsTheFixAndHandsItToTheMapApp() {
		Maps maps = open(Maps.class, 2).setup().get();
		View button = maps.findViewById(R.id.buttonMap);
		// With no last known fix the waiting text shows and the map button starts nothing.
		assertEquals("Waiting for GPS…", text(maps, R.id.textPosition));
		button.performClick();
		assertNull(shadowOf(maps).getNextStartedActivity());

		Location here = new Location("gps");
		here.setLatitude(3.139);
		here.setLongitude(101.6869);
		// After idle the new fix has reached onLocationChanged, and its coordinates go unchanged
		// into both the label and the geo URI.
		locationOf(maps).simulateLocation(here);
		SpeedMeterTest.idle();
		assertEquals("Latitude: 3.139\nLongitude: 101.6869", text(maps, R.id.textPosition));
		button.performClick();
		Intent view = shadowOf(maps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("geo:3.139,101.6869", view.getDataString());
	}
}

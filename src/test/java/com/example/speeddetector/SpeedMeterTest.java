/*
 * Robolectric tests for the main SpeedMeter screen, plus the shared helpers the other test classes
 * import. start builds the screen with the GPS state set beforehand. fix, locationOf and idle feed
 * simulated fixes and run the main looper, while text, click and started read the results. The
 * tests cover the launcher start and its notification, the GPS-off dialog, speed display and power
 * toggling with the service, reset, exit, and the drawer's row order.
 */
package com.example.speeddetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import java.time.Duration;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import com.puo.speeddetector.R;

@RunWith(RobolectricTestRunner.class)
public class SpeedMeterTest {

	/** Starts the main screen with GPS on or off, as the launcher would. */
	static SpeedMeter start(boolean gps) {
		// A bare ACTION_MAIN is enough, because buildActivity names SpeedMeter itself.
		return start(gps, new Intent(Intent.ACTION_MAIN));
	}

	static SpeedMeter start(boolean gps, Intent intent) {
		ActivityController<SpeedMeter> controller = Robolectric.buildActivity(SpeedMeter.class, intent);
		// The location state is set on the shadow before setup(), so the screen's lifecycle
		// already sees GPS as on or off. Both the master location switch and the GPS provider are
		// set.
		ShadowLocationManager location = locationOf(controller.get());
		location.setLocationEnabled(gps);
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		// setup() takes the activity through create, start, resume and visible, so the screen is
		// fully shown when it is returned.
		return controller.setup().get();
	}

	static ShadowLocationManager locationOf(Context context) {
		// Shadow of the context's LocationManager, through which tests push fixes and inspect the
		// registered listeners.
		return shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
	}

	static Location fix(float metresPerSecond) {
		// A GPS-provider fix carrying only a speed in metres per second; the code under test
		// converts it, for example 25 m/s to 90 km/h.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setSpeed(metresPerSecond);
		return location;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		// Searches from the decor view so that views anywhere in the window, including the drawer,
		// are found.
		return text(activity.getWindow().getDecorView(), id);
	}

	static void idle() {
		// Runs everything queued on the main looper, so posted callbacks and dialog actions have
		// finished before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a button of the latest dialog and runs what the click posts. */
	static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	static String started(Activity activity) {
		// Takes the next started intent off the shadow's queue, so each call consumes one; if
		// nothing was started, getComponent fails with a NullPointerException.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** Prints the text of each view on screen. */
	static void print(View view) {
		// Buttons and other TextView subclasses are printed too. Views that are hidden themselves
		// or under a hidden parent are skipped, but their children are still visited.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		// The loop runs only for ViewGroups and recurses depth-first into each child.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}

	/**
	 * The README's example: starts the manifest's launcher activity with GPS on, as the phone's
	 * launcher would, and prints what the main screen shows.
	 */
	@Test
	public void startFromTheLauncherWithGpsOnPostsTheReportListNotification() {
		Context context = RuntimeEnvironment.getApplication();
		// The intent comes from the package's launcher entry and is handed to the SpeedMeter
		// controller.
		SpeedMeter activity = start(true, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		System.out.println("Started " + activity.getComponentName().getClassName() + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView());

		// Seven drawer rows, one for each screen listed in drawerRowsOpenTheirScreensInMenuOrder.
		assertEquals(7, ((ListView) activity.findViewById(R.id.left_drawer)).getCount());
		// With no unit saved, the label falls back to KM/H.
		assertEquals("KM/H", text(activity, R.id.textLabelKM));
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the id 9999 it is posted under; its tap intent must
		// open ReportList.
		Notification notification = shadowOf(manager).getNotification(9999);
		System.out.println("Notification: " + shadowOf(notification).getContentTitle() + " - " + shadowOf(notification).getContentText());
		assertEquals("Report List", shadowOf(notification).getContentTitle());
		assertEquals(ReportList.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// With GPS on, no dialog appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void startWithGpsOffAsksToOpenLocationSettings() {
		// Written before start, so the value is already in place when the screen is created.
		AlertTest.prefs("com.example.speeddetector").edit()
				.putBoolean("NameOfThingToSave", true).commit();
		SpeedMeter activity = start(false);

		// With GPS off a dialog appears at start, and its positive button opens the system
		// location settings.
		assertEquals("GPS Is Not Turn On", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(activity).getNextStartedActivity().getAction());
		// Power off and on again with no provider enabled.
		activity.findViewById(R.id.buttonPower).performClick();
		activity.findViewById(R.id.buttonPower).performClick();
		// Power still turns on when no provider is enabled.
		assertTrue(((ToggleButton) activity.findViewById(R.id.buttonPower)).isChecked());
	}

	@Test
	public void powerOnShowsTheSpeedsAndPowerOffZeroesThem() {
		SpeedMeter activity = start(true);
		View power = activity.findViewById(R.id.buttonPower);

		power.performClick();
		// Turning power on shows a dialog whose positive button opens SpeedAlert; MyService is
		// started as well.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(SpeedAlert.class.getName(), started(activity));
		assertEquals(MyService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());

		locationOf(activity).simulateLocation(fix(25));
		locationOf(activity).simulateLocation(fix(10));
		idle();
		// Fixes of 25 then 10 m/s: the current speed is 10 times 3.6, which is 36; the average is
		// 63, the mean of 90 and 36; the top speed is 90. Each is shown with two decimals and a
		// trailing space.
		assertEquals("36.00 ", text(activity, R.id.textDigital));
		assertEquals("63.00 ", text(activity, R.id.textAvgSpeed));
		assertEquals("90.00 ", text(activity, R.id.textMaxSpeed));
		// The gauge view holds the same current value.
		assertEquals(36.0, ((SpeedometerView) activity.findViewById(R.id.imageSpeedmeter)).getValue(), 0.01);
		// The top speed is kept for the next launch.
		SpeedMeter again = start(true);
		// The slower fix of 10 m/s, or 36 km/h, must not replace the stored 90.
		locationOf(again).simulateLocation(fix(10));
		idle();
		assertEquals("90.00 ", text(again, R.id.textMaxSpeed));

		power.performClick();
		// Power off shows 0.00 with no trailing space and stops MyService; the later fix must
		// leave the display at zero.
		assertEquals("0.00", text(activity, R.id.textDigital));
		assertEquals(MyService.class.getName(),
				shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		locationOf(activity).simulateLocation(fix(25));
		idle();
		assertEquals("0.00", text(activity, R.id.textDigital));
	}

	@Test
	public void resetClearsThePreferencesAndReopensTheScreen() {
		SpeedMeter activity = start(true);
		// Saved directly so that reset has something to clear.
		activity.getSharedPreferences("unit", Context.MODE_PRIVATE).edit().putString("theme", "MPH").commit();
		activity.getSharedPreferences("textvalue", Context.MODE_PRIVATE).edit().putString("textvalue", "80").commit();

		activity.findViewById(R.id.buttonReset).performClick();

		assertTrue(activity.isFinishing());
		assertTrue(activity.getSharedPreferences("unit", Context.MODE_PRIVATE).getAll().isEmpty());
		assertTrue(activity.getSharedPreferences("textvalue", Context.MODE_PRIVATE).getAll().isEmpty());
		// The screen restarted from the intent that reset started falls back to KM/H.
		assertEquals("KM/H", text(start(true, shadowOf(activity).getNextStartedActivity()), R.id.textLabelKM));
	}

	@Test
	public void exitAndBackAskFirstThenFinishAndStopTheService() {
		SpeedMeter activity = start(true);

		// onKeyDown returns true, so the back key is consumed and a confirmation dialog opens
		// instead of the screen finishing.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("Exit the Application", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Answering no keeps the screen open.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		shadowOf(activity).clickMenuItem(R.id.action_exit);
		click(DialogInterface.BUTTON_POSITIVE);
		// Confirming from the menu finishes the screen, cancels every notification and stops
		// MyService.
		assertTrue(activity.isFinishing());
		assertEquals(0, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertEquals(new ComponentName(activity, MyService.class),
				shadowOf(activity).getNextStoppedService().getComponent());
	}

	@Test
	public void drawerRowsOpenTheirScreensInMenuOrder() {
		SpeedMeter activity = start(true);
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// The home item toggles the drawer, as the action bar's up button would.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		// Lets the drawer's timed work run for one second of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The drawer slides open on animation frames, which only drawing would run here.
		drawer.computeScroll();
		idle();
		assertTrue(drawer.isDrawerOpen(activity.findViewById(R.id.left_drawer)));

		ListView list = (ListView) activity.findViewById(R.id.left_drawer);
		Class<?>[] screens = { SpeedAlert.class, SpeedLimits.class, Maps.class, ReportList.class,
				Compass.class, Setting.class, AboutUs.class };
		Intent intent = null;
		// Each tap must start the screen at the same index. getNextStartedActivity consumes the
		// intent, so each tap is checked on its own.
		for (int i = 0; i < screens.length; i++) {
			list.performItemClick(null, i, i);
			intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
		}

		// The last intent, from row 6, builds the about screen so its text can be checked.
		AboutUs about = Robolectric.buildActivity(AboutUs.class, intent).setup().get();
		assertTrue(text(about, R.id.textAbout).startsWith("Speed Detector shows your speed"));
	}
}

/*
 * Tracks the latest GPS fix in the location field and shows its coordinates. onResume first passes
 * the last known fix through onLocationChanged, then asks for updates with no minimum time or
 * distance, and onPause stops them. The map button reads the same field, so it always uses the fix
 * that was shown last.
 */
package com.example.speeddetector;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.puo.speeddetector.R;

/**
 * Shows the current position from the last known GPS fix, then from each new fix while it is in
 * front, and hands it to the phone's map app as a geo: URI.
 */
public class Maps extends Activity implements LocationListener {

	private LocationManager locationManager;
	private TextView textPosition;
	/**
	 * Latest fix, or null before the first one; written only by onLocationChanged and read by the
	 * map button.
	 */
	private Location location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maps);

		textPosition = (TextView) findViewById(R.id.textPosition);
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		findViewById(R.id.buttonMap).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no fix yet there is nothing to show on a map.
				if (location != null) {
					// A fix at 3.139, 101.6869 becomes geo:3.139,101.6869, which the system hands
					// to whichever app handles ACTION_VIEW for it.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							"geo:" + location.getLatitude() + "," + location.getLongitude())));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This may pass null when no fix is known; onLocationChanged then stores null and shows
		// the waiting text.
		onLocationChanged(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
		textPosition.setText(location == null ? getString(R.string.waiting) : getString(
				R.string.position, location.getLatitude(), location.getLongitude()));
	}
}

/*
 * Main speedometer screen. It shows live GPS speed on a SpeedometerView needle and in three text
 * readouts: current, average and maximum. A power toggle turns tracking on and off. It stores its
 * state as "NameOfThingToSave" in the "com.example.speeddetector" preferences, registers the
 * location listener and starts or stops MyService. Each fix is converted to the unit stored in the
 * "unit" preferences, and the top speed is kept in the "topspeed" preferences. onPause always
 * unregisters the listener, and onResume registers it again only while the toggle is checked. A
 * side drawer opens the other screens, and a reset button clears the stored settings and restarts
 * the activity.
 */
package com.example.speeddetector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.puo.speeddetector.R;

public class SpeedMeter extends Activity {
	
	/**
	 * Its checked state is the switch for tracking: it is restored from preferences in onCreate
	 * and read again in onResume.
	 */
	ToggleButton buttonpower;
	private LocationManager locationManager;
	private LocationListener locationListener;
    SpeedometerView speedometerView;
    /**
     * All values are in the display unit. maxSpeed starts from the stored top speed, and minSpeed
     * holds the most recent reading that was below the maximum.
     */
    float maxSpeed = 0 , minSpeed = 0, avgSpeed = 0 , nCurrentSpeed= 0;
    private DrawerLayout drawerLayout;
	private ListView drawerListView;
	private ActionBarDrawerToggle actionBarDrawerToggle;
	private String[]drawerListViewItems;
	SharedPreferences topSpeed;
	RelativeLayout rl;
	String bgImage, unit, sound;
	TextView labelKM;
	/**
	 * Assigned in Notify and in both exit confirmations, where it is used to cancel the
	 * notification.
	 */
	public NotificationManager notificationManager;
	public Notification notification;
	TextView txt,txt2,txt3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speed_meter);
		
		// Drawer entries come from R.array.menulist, in the order DrawerItemClickListener maps by
		// position 0 to 6.
		drawerListViewItems = getResources().getStringArray(R.array.menulist);       
		drawerListView = (ListView) findViewById(R.id.left_drawer);
		drawerListView.setAdapter(new ArrayAdapter(this, R.layout.drawer_listview_item, drawerListViewItems));
		
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);  
		// Ties the action-bar home icon to the drawer. It needs syncState in onPostCreate and the
		// forwarded configuration changes below to keep its indicator correct.
		actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 
				R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close); 
		
		drawerLayout.setDrawerListener(actionBarDrawerToggle);
		// Makes the home icon clickable, so its taps reach onOptionsItemSelected, where the drawer
		// toggle consumes them.
		getActionBar().setDisplayHomeAsUpEnabled(true);
	
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START); 
	
		drawerListView.setOnItemClickListener(new DrawerItemClickListener());

		txt = (TextView) findViewById(R.id.textDigital); 
		txt2 = (TextView) findViewById(R.id.textAvgSpeed); 
		txt3 = (TextView) findViewById(R.id.textMaxSpeed); 
		// Each of the three readouts gets the same asset font in bold.
		Typeface font = Typeface.createFromAsset(getAssets(),"d10re.ttf");  
		txt.setTypeface(font,Typeface.BOLD);
		Typeface font3 = Typeface.createFromAsset(getAssets(),"d10re.ttf");  
		txt3.setTypeface(font3,Typeface.BOLD);
		Typeface font2 = Typeface.createFromAsset(getAssets(),"d10re.ttf");  
		txt2.setTypeface(font2,Typeface.BOLD);
	
		// Runs before the toggle is wired up. It either shows the GPS-off dialog or posts the
		// report-list notification.
		isGPSEnable(); 
		final Button buttonReset = (Button) findViewById(R.id.buttonReset);
		buttonReset.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v)

			{
				// Clears five preference files: background, sound, unit, toggle state and
				// "textvalue". The "topspeed" file is not among them, so the stored maximum
				// survives a reset.
				SharedPreferences settings = getSharedPreferences("bgImage", 
						Context.MODE_PRIVATE);
				settings.edit().clear().commit();
					
				SharedPreferences settings4 = getSharedPreferences("sound", 
						Context.MODE_PRIVATE);
				settings4.edit().clear().commit();
					
				SharedPreferences settings2 = getSharedPreferences("unit", 
						Context.MODE_PRIVATE);
				settings2.edit().clear().commit();
					
				SharedPreferences settings3 = getSharedPreferences("com.example.speeddetector", 
						Context.MODE_PRIVATE);
				settings3.edit().clear().commit();
			
				SharedPreferences settings5 = getSharedPreferences("textvalue", 
						Context.MODE_PRIVATE);
				settings5.edit().clear().commit();
					
				// Restarting with the same intent runs onCreate again, so the cleared settings
				// fall back to their defaults and the toggle comes up unchecked.
				Intent intent = getIntent();
				finish();
				startActivity(intent);
					
			}

		});
		
		// Starts unchecked until the saved state is restored further down.
		buttonpower = (ToggleButton) findViewById(R.id.buttonPower);
		buttonpower.setChecked(false);
		buttonpower.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				if (buttonpower.isChecked()) 
				{
				    // The state is saved first, so the next onResume or onCreate sees tracking as
				    // on.
				    SharedPreferences settings = getSharedPreferences("com.example.speeddetector", MODE_PRIVATE);
				    SharedPreferences.Editor editor = settings.edit();
				    editor.putBoolean("NameOfThingToSave", true);
				    editor.commit();
				    
				    // The dialog does not block, so updates are requested and the service is
				    // started while it is still showing.
				    setAlertMessage();
				    
					// Only enabled providers that can report speed are considered, and
					// getBestProvider returns null when none qualifies.
					Criteria criteria = new Criteria(); 
					criteria.setSpeedRequired(true);        
					String providerName = locationManager.getBestProvider(criteria, true);
					// Zero minimum time and distance, so every fix is delivered. With no enabled
					// provider, none is requested.
					if (providerName != null)
					{
						locationManager.requestLocationUpdates(providerName, 0, 0, locationListener);
					}
		
					startService(new Intent(getBaseContext(), MyService.class));
				} 

				else 
				{
				    SharedPreferences settings = getSharedPreferences("com.example.speeddetector", MODE_PRIVATE);
				    SharedPreferences.Editor editor = settings.edit();
				    editor.putBoolean("NameOfThingToSave", false);
				    editor.commit();
				    
					// Unregistering stops further fixes, and the readouts reset to "0.00" so no
					// stale values remain on screen.
					locationManager.removeUpdates(locationListener);
					txt.setText("0.00");
					txt2.setText("0.00");
					txt3.setText("0.00");
							
					stopService(new Intent(getBaseContext(), MyService.class));
					}
					}
					});
		
		// Applies the stored background and unit label before any speed is shown.
		retrievePrefs();
		retrieveUnit();
		
		// setChecked does not fire the OnClickListener, so restoring the state here requests no
		// updates; onResume, which always follows onCreate, does that.
		SharedPreferences settings = getSharedPreferences("com.example.speeddetector", MODE_PRIVATE);
		buttonpower.setChecked(settings.getBoolean("NameOfThingToSave", false));
		
		topSpeed = getSharedPreferences("topspeed", MODE_PRIVATE);
		// Seeds the maximum from the last stored top speed, or 0 the first time.
		maxSpeed = topSpeed.getFloat("topspeed", 0);
	
		// Both the manager and the listener are assigned here, at the end of onCreate, and must
		// exist before onResume and the toggle's click handler use them.
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		locationListener = new LocationListener(){

			@Override
			public void onLocationChanged(Location location) 
			{

				// The gauge view is looked up again on every fix.
				speedometerView = (SpeedometerView)findViewById(R.id.imageSpeedmeter);   
				
				if (location == null)
				{
					txt.setText("0.00");
					txt2.setText("0.00");
					txt3.setText("0.00");
				}
				
				else
				{
					
					SharedPreferences settings2 = getSharedPreferences("unit", 
							Context.MODE_PRIVATE);
				
					// The unit is read again on every fix, so a change made in settings takes
					// effect without a restart. getSpeed is in m/s: 25 m/s times 3.6 gives 90.00
					// KM/H, and times 2.2369 gives 55.92 MPH. A missing or unknown value ("NULL")
					// falls back to km/h.
					unit = settings2.getString("theme", "NULL");
					
					if (unit.equals("KM/H"))
					{
						nCurrentSpeed = (float) (location.getSpeed()*3.6);
					}
				
					else if (unit.equals("MPH"))
					{
						nCurrentSpeed = (float) (location.getSpeed()*2.2369);
					}
					
					else
					{
						nCurrentSpeed = (float) (location.getSpeed()*3.6);
					}
					
					// maxSpeed only ever rises, and is kept in "topspeed" for the next launch.
					if (nCurrentSpeed>maxSpeed)
					{
						maxSpeed = nCurrentSpeed;
						topSpeed.edit().putFloat("topspeed", nCurrentSpeed).apply() ; 
					}
						
					// A reading equal to the maximum leaves minSpeed unchanged. When a new maximum
					// is set, minSpeed keeps its older value.
					if (nCurrentSpeed<maxSpeed)
					{
						minSpeed = nCurrentSpeed;
					}
					
					// The "average" is the midpoint of the maximum and the last lower reading.
					// With a maximum of 100 and a reading of 60 it is (100 + 60) / 2 = 80.00.
					avgSpeed = (maxSpeed + minSpeed);
					avgSpeed = avgSpeed/2;
					
					// String.format uses the default locale, so the decimal separator can be a
					// comma. Each value also ends with a space.
					txt.setText(String.format ("%.2f ", nCurrentSpeed));
					txt2.setText(String.format ("%.2f ", avgSpeed));
					txt3.setText(String.format ("%.2f ", maxSpeed));
					
					speedometerView.setValue(nCurrentSpeed);
				}
			}

			// The provider callbacks are empty, so enabling or disabling a provider while this
			// screen is running neither registers nor removes updates.
			@Override
			public void onProviderDisabled(String provider) 
			{
			
			}

			@Override
			public void onProviderEnabled(String provider) 
			{
			
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) 
			{
			
			}
		};
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		// No fixes arrive while the screen is paused.
		locationManager.removeUpdates(locationListener);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Updates are first requested from the best enabled speed-capable provider. The branch
		// below then either requests them again for the same listener, which replaces the earlier
		// request, or removes them. The result is that updates stay active only while the toggle
		// is checked.
		Criteria criteria = new Criteria(); 
		criteria.setSpeedRequired(true);     
	    
		String provider = locationManager.getBestProvider(criteria, true);
		
		if(provider != null)
		{
			locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
		}
	    
		if (buttonpower.isChecked())
		{
			Criteria criteria1 = new Criteria(); 
			criteria1.setSpeedRequired(true);             
			String providerName = locationManager.getBestProvider(criteria1, true);
			if (providerName != null)
			{
				locationManager.requestLocationUpdates(providerName, 0, 0, locationListener);
			}
			startService(new Intent(getBaseContext(), MyService.class));
		}
		else
		{   	
			locationManager.removeUpdates(locationListener);
			txt.setText("0.00");
			txt2.setText("0.00");
			txt3.setText("0.00");
						
			stopService(new Intent(getBaseContext(), MyService.class));
		}
	}
	
	
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater= getMenuInflater();		
		inflater.inflate(R.menu.exitactionbutton, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected (MenuItem item) 
	{
		// Starts as true because the exit dialog is asynchronous: the menu event is reported as
		// handled at once, and the actual exit happens in the YES callback.
		boolean handled = true;
			
		if (item.getItemId() == R.id.action_exit)
		{
			new AlertDialog.Builder(SpeedMeter.this)
			.setIcon(R.drawable.warning)
			.setTitle("Exit the Application")
			.setMessage("Please make sure to turn off the GPS function to avoid battery over drain."
					+"\n"+"Are you sure want to quit the Speed Detector ?")
			.setNegativeButton("NO",null)
			.setPositiveButton("YES", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
										
					// finish only schedules the activity's end, so the cleanup calls below still
					// run.
					finish();
					// Not set yet when GPS was off at start
					notificationManager = (NotificationManager) getSystemService(SpeedMeter.NOTIFICATION_SERVICE);
					notificationManager.cancelAll();
					
					stopService(new Intent(getBaseContext(), MyService.class));
				}
			}).show();
		}
	        
		 else if (!actionBarDrawerToggle.onOptionsItemSelected(item)) 
	     {
	            handled = super.onOptionsItemSelected(item);
	     }
			return handled;
	}
	
	/**
	 * Checks the GPS provider specifically, whereas tracking asks for the best enabled
	 * speed-capable provider, which may be a different one.
	 */
	public void isGPSEnable()
	{
		LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
		boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
		
		if(!enabled)
		{	
			AlertDialogMessage();          
		}

		else
		{
			Notify("Report List", "Click to see report list");
		}
	}
	
	/**
	 * OK opens the system location settings, and Cancel ends the whole process with
	 * System.exit(0). The key listener returns true for the back key, so back cannot close the
	 * dialog.
	 */
	public void AlertDialogMessage()
	{
		AlertDialog.Builder alertDial = new AlertDialog.Builder(this);

		alertDial.setTitle("GPS Is Not Turn On");
		alertDial.setMessage("GPS service is not activated.Please turn on your GPS Service." +
				"" +
				"" +
				"Would you like to activate ?");

		alertDial.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{	
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				Intent setingStartLocationPro = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(setingStartLocationPro);
			}
		});  

		alertDial.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{	
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{	
				System.exit(0);	
			}
		});

		alertDial.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) 
			{	
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					return true;
				}
				return false;
			}
		});

		alertDial.show();
	}
	
	/**
	 * Reads the "theme" key from the "bgImage" preferences. Any value other than the three named
	 * themes, including the "NULL" default, gives the black background.
	 */
	public void retrievePrefs()
	{
	   	SharedPreferences settings = getSharedPreferences("bgImage", Context.MODE_PRIVATE);
	   	bgImage = settings.getString("theme", "NULL");
	   	
	   	rl= (RelativeLayout)findViewById(R.id.LayoutMeter);

	   	if (bgImage.equals("MetalBlack"))
	   	{
	   		rl.setBackgroundResource(R.drawable.blackbackground);
	   	}
	   	else if (bgImage.equals("CloudyDarkBlue"))
	   	{
	   		rl.setBackgroundResource(R.drawable.cloudydarkblue);
	   	}

	   	else if (bgImage.equals("PlainGray"))
	   	{
	   		rl.setBackgroundResource(R.drawable.plaingray);
	   	}

	   	else
	   	{
	   		rl.setBackgroundResource(R.drawable.blackbackground);
	   	}
	   			
	 }
	
	/**
	 * OK opens SpeedAlert with CLEAR_TOP. As in the GPS dialog, the back key is consumed, so the
	 * dialog cannot be dismissed with back.
	 */
	public void setAlertMessage()
	{
		AlertDialog.Builder alertDial = new AlertDialog.Builder(this);

		alertDial.setMessage("Please set your Speed Alert for your device.");

		alertDial.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{	
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				    Intent i = new Intent(SpeedMeter.this, SpeedAlert.class);
			    	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
				    startActivity(i);
			}
		});  

		alertDial.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					return true;
				}
				return false;
			}
		});		

		alertDial.show();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) 
	{				
		super.onPostCreate(savedInstanceState);               
		// Called after state restoration, so the indicator matches whether the drawer was restored
		// open or closed.
		actionBarDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{		
		super.onConfigurationChanged(newConfig);                
		actionBarDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Maps drawer positions 0 to 6 to screens in menulist order. Any other position opens nothing,
	 * and the drawer closes in every case. With CLEAR_TOP, if the target activity is already in
	 * the task, the activities above it are removed.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener 
	{		
		@Override		
		public void onItemClick(AdapterView<?> parent, View view, int position, 
				long id)
		{		
			if (position == 0)
			{				
				Intent i = new Intent(SpeedMeter.this, SpeedAlert.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
				startActivity(i);
			}
			
			if (position == 1)
			{				
				Intent i = new Intent(SpeedMeter.this, SpeedLimits.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
				startActivity(i);
			}
			
			if (position == 2)
			{				
				Intent i = new Intent(SpeedMeter.this, Maps.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
				startActivity(i);
			}
			
			if (position == 3)
			{				
				Intent i = new Intent(SpeedMeter.this, ReportList.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
				startActivity(i);
			}
			
			if (position == 4)
			{				
				Intent i = new Intent(SpeedMeter.this, Compass.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
				startActivity(i);
			}
			
			if (position == 5)
			{				
				Intent i = new Intent(SpeedMeter.this, Setting.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
				startActivity(i);
			}
			
			if (position == 6)
			{				
				Intent i = new Intent(SpeedMeter.this, AboutUs.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
				startActivity(i);
			}
			
			drawerLayout.closeDrawer(drawerListView); 
		
		}
	
	}
	
	/**
	 * Uses the same "unit" key and the same km/h fallback as the location listener, so the label
	 * matches the converted values.
	 */
	public void retrieveUnit()
	{
	   	SharedPreferences settings2 = getSharedPreferences("unit", Context.MODE_PRIVATE);
	   	unit = settings2.getString("theme", "NULL");
	   	
	   	labelKM = (TextView)findViewById(R.id.textLabelKM);

	   	if (unit.equals("KM/H"))
	   	{
	   		labelKM.setText("KM/H");
	   	}
	   	else if (unit.equals("MPH"))
	   	{
	   		labelKM.setText("MPH");
	   	}	
		
	   	else
	   	{
	   		labelKM.setText("KM/H");
	   	}
	   			
	 }
	
	/**
	 * Returning true for back stops the default back action from finishing the activity; the
	 * activity only closes through YES in the dialog. All other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			new AlertDialog.Builder(this)
				.setIcon(R.drawable.warning)
				.setTitle("Exit the Application")
				.setMessage("Please make sure to turn off the GPS function to avoid battery over drain."
						+"\n"+"Are you sure want to quit the Speed Detector ?")
				.setNegativeButton("NO",null)
				.setPositiveButton("YES", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
												
						finish();
						notificationManager = (NotificationManager)  getSystemService(SpeedMeter.NOTIFICATION_SERVICE);
						notificationManager.cancelAll();
						
						stopService(new Intent(getBaseContext(), MyService.class));
					
					}
		    }).show();
		return true;
	}
	else
	{
		return super.onKeyDown(keyCode, event);
	}
	}
	
	/**
	 * Uses the deprecated Notification constructor and setLatestEventInfo. The fixed id 9999 means
	 * later calls replace the same notification, and cancelAll on exit removes it. Tapping it
	 * opens ReportList through a PendingIntent with request code 0.
	 */
	@SuppressWarnings("deprecation")
	private void Notify(String notificationTitle, String notificationMessage)
	{ 
	    //------------ STATUS BAR NOTIFICATION -----------//
		
	    notificationManager = (NotificationManager)
	    getSystemService(SpeedMeter.NOTIFICATION_SERVICE);
	      
	    notification = new Notification(R.drawable.iconapps,"Report List Message",                   
	    System.currentTimeMillis());   
		       
	    Intent notificationIntent = new Intent(this,ReportList.class);    
	    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,                   
	    notificationIntent, 0);    
		        
		notification.setLatestEventInfo(SpeedMeter.this, notificationTitle,                    
		notificationMessage, pendingIntent);           
		notificationManager.notify(9999, notification);										
		
	}
}

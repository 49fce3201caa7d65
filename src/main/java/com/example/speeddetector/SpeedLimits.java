/*
 * Shows a fixed list of countries, each with a flag image, a name and a speed-limit sign image,
 * under a header row. An action-bar back button closes the screen. The rows come from a hard-coded
 * array that is handed to CustomArrayAdapterLimits together with the listview_limits row layout.
 */
package com.example.speeddetector;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.puo.speeddetector.R;

public class SpeedLimits extends Activity {
	
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speed_limits);
		
		// Each entry holds a flag drawable, the display name and a limit-sign drawable, and rows
		// appear in array order. Adding a country means adding one entry here, plus its two
		// drawables.
		ConstructorLimits[] constructor_data = new ConstructorLimits[]
		{
			new ConstructorLimits(R.drawable.malaysia, "MALAYSIA",R.drawable.s_110),	
			new ConstructorLimits(R.drawable.singapore, "SINGAPORE", R.drawable.s_90),	
			new ConstructorLimits(R.drawable.thailand, "THAILAND", R.drawable.s_90),	
			new ConstructorLimits(R.drawable.australia, "AUSTRALIA", R.drawable.s_130),	
			new ConstructorLimits(R.drawable.canada, "CANADA", R.drawable.s_120),	
			new ConstructorLimits(R.drawable.germany, "GERMANY", R.drawable.s_130),	
			new ConstructorLimits(R.drawable.india, "INDIA", R.drawable.s_120),	
			new ConstructorLimits(R.drawable.indonesia, "INDONESIA", R.drawable.s_100),	
			new ConstructorLimits(R.drawable.japan, "JAPAN", R.drawable.s_100),	
			new ConstructorLimits(R.drawable.us, "UNITED STATE", R.drawable.s_130),	
			new ConstructorLimits(R.drawable.uk, "UNITED KINGDOM", R.drawable.s_110)	
		};
		
		CustomArrayAdapterLimits adapter = new CustomArrayAdapterLimits(SpeedLimits.this, R.layout.listview_limits, constructor_data);
		listView = (ListView) findViewById(R.id.listViewLimits);
		
		// The header is inflated with no parent and added before setAdapter, which older Android
		// versions require. It takes list position 0, so the country rows start at position 1.
		View header = getLayoutInflater().inflate(R.layout.listview_header_country, null);
		listView.addHeaderView(header);
		
		listView.setAdapter(adapter);
 
	}
	

	/**
	 * Puts the back action button in the action bar.
	 */
	public boolean onCreateOptionsMenu(Menu menu)

	{

		MenuInflater inflater= getMenuInflater();		

		inflater.inflate(R.menu.backactionbutton, menu);

		return super.onCreateOptionsMenu(menu);

	}
	
	public boolean onOptionsItemSelected (MenuItem item) 

	    {

	        // The back item finishes this activity, which returns to the screen that opened it.
	        // Any other item goes to the default handling.
	        boolean handled = false;

	        switch (item.getItemId()) 

	        {

	        case R.id.action_back: finish();
	            handled = true;                
	            break;

	        default: 
	            handled = super.onOptionsItemSelected(item);               
	            break;

	        }

	        return handled;

	    } 



}

/*
 * Reads the REPORTS file line by line into a list in onCreate and shows it through a
 * one-line-per-row ArrayAdapter. The file is read only once, so reports written while the screen
 * is open appear only after it is reopened.
 */
package com.example.speeddetector;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the speed alert reports that MyService recorded, one row each, oldest first.
 */
public class ReportList extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		List<String> reports = new ArrayList<String>();
		// The file is read as UTF-8, the same charset MyService writes it with.
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(openFileInput(MyService.REPORTS), "UTF-8"))) {
			for (String line; (line = reader.readLine()) != null;) {
				reports.add(line);
			}
		} catch (IOException e) {
			// No report recorded yet: the list stays empty.
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, reports));
	}
}

/*
 * Binds an array of ConstructorLimits to a list. The constructor passes the array and the row
 * layout to ArrayAdapter. getView then fills one row's two images and its text from the item at
 * the given position.
 */
package com.example.speeddetector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.puo.speeddetector.R;

/**
 * Shows each ConstructorLimits in the row layout: its flag, its name and its speed sign.
 */
public class CustomArrayAdapterLimits extends ArrayAdapter<ConstructorLimits> {

	private int layoutResourceId;

	public CustomArrayAdapterLimits(Context context, int layoutResourceId, ConstructorLimits[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A row recycled by the list is reused as it is. The layout is inflated only when none is
		// given, with attachToRoot false because the list adds the row itself.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		// Every field of the row is overwritten, so a recycled row shows nothing left over from
		// its previous item.
		ConstructorLimits limits = getItem(position);
		((ImageView) row.findViewById(R.id.imageFlag)).setImageResource(limits.flag);
		((TextView) row.findViewById(R.id.textCountry)).setText(limits.name);
		((ImageView) row.findViewById(R.id.imageSign)).setImageResource(limits.sign);
		return row;
	}
}

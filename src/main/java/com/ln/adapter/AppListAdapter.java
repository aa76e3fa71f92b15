/*
 * Turns each AppItem in a list into one row of the item_app layout. It reuses a recycled row when
 * the list hands one back and fills the row's icon and name from the item.
 */
package com.ln.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ln.appinfo.AppItem;
import com.ln.lockscreen.iphonelive.R;

import java.util.ArrayList;

/**
 * Rows of the related-apps list: each app's icon and name.
 */
public class AppListAdapter extends ArrayAdapter<AppItem> {

	public AppListAdapter(Context context, ArrayList<AppItem> items) {
		super(context, R.layout.item_app, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating against the parent with attachToRoot false gives the row its layout params
		// without adding it, because the list adds the row itself.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.item_app, parent, false);
		AppItem item = getItem(position);
		((ImageView) row.findViewById(R.id.app_icon)).setImageResource(item.getIcon());
		((TextView) row.findViewById(R.id.app_name)).setText(item.getName());
		return row;
	}
}

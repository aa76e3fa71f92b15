/*
 * Binds a list of AppInfo entries to RecyclerView rows. onCreateViewHolder inflates a row and its
 * Holder looks up the five views once, then onBindViewHolder copies one entry's fields into them.
 * The list is stored by reference, not copied, so the count and the rows follow whatever the
 * caller puts into it once the adapter is notified.
 */
package com.ln.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ln.appinfo.AppInfo;
import com.ln.lockscreen.iphonelive.R;

import java.util.ArrayList;

/**
 * The lock screen's notification list, one row per entry as NLService fills it: app icon, large
 * icon, title, text (held as the package name) and time (held as the activity name).
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder> {
	private final Context context;
	private final ArrayList<AppInfo> entries;

	public NotificationAdapter(Context context, ArrayList<AppInfo> entries) {
		this.context = context;
		this.entries = entries;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		AppInfo entry = entries.get(position);
		holder.icon.setImageDrawable(entry.getDrawable());
		holder.largeIcon.setImageBitmap(entry.getBitmap());
		// A recycled row may still hold the previous entry's large icon, so visibility is set on
		// every bind. A null bitmap collapses the view with GONE instead of leaving an empty gap.
		holder.largeIcon.setVisibility(entry.getBitmap() != null ? View.VISIBLE : View.GONE);
		holder.title.setText(entry.getLabel());
		holder.text.setText(entry.getPackageName());
		holder.time.setText(entry.getActivityName());
	}

	@Override
	public int getItemCount() {
		return entries.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		final ImageView icon, largeIcon;
		final TextView title, text, time;

		Holder(View row) {
			super(row);
			icon = (ImageView) row.findViewById(R.id.notification_icon);
			largeIcon = (ImageView) row.findViewById(R.id.notification_large_icon);
			title = (TextView) row.findViewById(R.id.notification_title);
			text = (TextView) row.findViewById(R.id.notification_text);
			time = (TextView) row.findViewById(R.id.notification_time);
		}
	}
}

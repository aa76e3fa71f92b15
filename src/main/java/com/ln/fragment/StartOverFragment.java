/*
 * A setup page for the permission to draw over other apps. If Settings.canDrawOverlays already
 * holds, the button moves StartActivity to page 2. Otherwise it opens the system
 * overlay-permission screen for this package. The text is refreshed in onResume and on any
 * activity result, so it reflects what the user chose there.
 */
package com.ln.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ln.lockscreen.StartActivity;
import com.ln.lockscreen.iphonelive.R;

public class StartOverFragment extends Fragment {

	Button actionButton;
	TextView descriptionView;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_start_drawover, null);

		actionButton = (Button) view.findViewById(R.id.buttonAllowDrawingOverOtherApps);
		descriptionView = (TextView) view.findViewById(R.id.textViewAllowDrawingOverOtherApps);

		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host activity must be a StartActivity for the page switch to work.
				if (Settings.canDrawOverlays(getActivity())) {
					((StartActivity) getActivity()).setPage(2);
				} else {
					Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
							Uri.parse("package:" + getActivity().getPackageName()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivityForResult(intent, 1);
				}
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		updateViews();
	}

	/**
	 * This uses the same guards as the other setup pages: no activity, a finishing activity, or
	 * views not yet inflated means nothing is changed.
	 */
	void updateViews() {
		if (!(getActivity() == null || getActivity().isFinishing())) {
			if (descriptionView != null && actionButton != null) {
				if (Settings.canDrawOverlays(getActivity())) {
					descriptionView.setText(R.string.start_drawing_over_apps_desc_enabled);
					actionButton.setText(R.string.start_drawing_over_apps_button_enabled);
				} else {
					descriptionView.setText(R.string.start_drawing_over_apps_desc_disabled);
					actionButton.setText(R.string.start_drawing_over_apps_button_disabled);
				}
			}
		}
	}

	/**
	 * Request code 1 from the click handler is not compared. Every result just refreshes the text.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		updateViews();
	}
}

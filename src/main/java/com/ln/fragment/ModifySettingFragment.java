/*
 * A setup page for the system permission that lets the app modify system settings, checked with
 * Settings.System.canWrite. If the permission is held, the button moves the host StartActivity to
 * page 3. Otherwise it opens the system screen where the user can grant write-settings access to
 * this package. The label and button text are refreshed both in onResume and when that screen
 * returns a result.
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

public class ModifySettingFragment extends Fragment {

	Button actionButton;
	TextView descriptionView;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_overidesetting, null);

		actionButton = (Button) view.findViewById(R.id.buttonAllowDrawingOverOtherApps);
		descriptionView = (TextView) view.findViewById(R.id.textViewAllowDrawingOverOtherApps);

		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Here, getActivity() is the current activity
				boolean permissionGranted = Settings.System.canWrite(getActivity());
				// The cast requires the host activity to be a StartActivity.
				if (permissionGranted) {
					((StartActivity) getActivity()).setPage(3);
				} else {
					Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
					// The "package:" URI makes the settings screen open on this app's entry.
					intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Request code 1 is never checked, because onActivityResult refreshes the
					// views for any result.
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
	 * Does nothing if the activity is gone or finishing, or if the views have not been created
	 * yet.
	 */
	void updateViews() {
		if (!(getActivity() == null || getActivity().isFinishing())) {
			if (descriptionView != null && actionButton != null) {
				boolean permissionGranted = Settings.System.canWrite(getActivity());
				if (permissionGranted) {
					descriptionView.setText(R.string.start_drawing_over_apps_desc_enabled);
					actionButton.setText(R.string.start_drawing_over_apps_button_enabled);
				} else {
					descriptionView.setText(R.string.start_stystem_setting);
					actionButton.setText(R.string.start_system_setting_button);
				}
			}
		}
	}

	/**
	 * Re-reads the permission state after returning from the settings screen, whatever the request
	 * code or result code.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		updateViews();
	}
}

/*
 * A setup page that asks for permission to write to external storage. Tapping the button closes
 * the host activity if the permission is already held, and otherwise shows the system permission
 * request. Each onResume refreshes the text to match the current grant state. While the permission
 * is granted, it also calls PermissionRequester.onPermissionGranted.
 */
package com.ln.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ln.permission.PermissionRequester;
import com.ln.lockscreen.iphonelive.R;

public class AccessFolderFragment extends Fragment {

	Button actionButton;
	TextView descriptionView;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout params from the XML are not
		// resolved against any container.
		View view = inflater.inflate(R.layout.fragment_access_media, null);

		actionButton = (Button) view.findViewById(R.id.buttonAllowDrawingOverOtherApps);
		descriptionView = (TextView) view.findViewById(R.id.textViewAllowDrawingOverOtherApps);

		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Here, getActivity() is the current activity
				boolean permissionGranted = ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED;
				// The request result is not handled here. The text changes only when onResume runs
				// updateViews again.
				if (permissionGranted) {
					getActivity().finish();
				} else {
					// 112 is the request code for the storage permission
					ActivityCompat.requestPermissions(getActivity(),
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							112);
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

	void updateViews() {
		// Skips the update once the fragment is detached or its activity is finishing, and before
		// onCreateView has assigned the views.
		if (!(getActivity() == null || getActivity().isFinishing())) {
			if (descriptionView != null && actionButton != null) {
				// Here, getActivity() is the current activity
				boolean permissionGranted = ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED;
				if (permissionGranted) {
					descriptionView.setText(R.string.start_drawing_over_apps_desc_enabled);
					actionButton.setText("Well done");
					// Runs on every resume while the permission is granted, so it can fire more
					// than once for the same grant.
					PermissionRequester.onPermissionGranted(getActivity());

				} else {
					descriptionView.setText(R.string.start_access_photo);
					actionButton.setText(R.string.start_access_photo_button);
				}

			}
		}
	}
}

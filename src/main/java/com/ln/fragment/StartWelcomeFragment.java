/*
 * The first setup page, whose only button moves the host StartActivity to page 1.
 */
package com.ln.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ln.lockscreen.StartActivity;
import com.ln.lockscreen.iphonelive.R;

public class StartWelcomeFragment extends Fragment {

	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_start_welcome, null);

		Button letsGo = (Button) view.findViewById(R.id.buttonLetsGo);
		// This casts getActivity() to StartActivity, so the fragment only works when hosted there.
		letsGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((StartActivity) getActivity()).setPage(1);
			}
		});

		return view;
	}

}

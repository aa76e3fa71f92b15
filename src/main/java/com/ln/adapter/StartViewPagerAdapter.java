/*
 * Builds the onboarding pager's fragments by position, creating a new fragment whenever the pager
 * asks for one it does not hold.
 */
package com.ln.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ln.fragment.AccessFolderFragment;
import com.ln.fragment.ModifySettingFragment;
import com.ln.fragment.StartOverFragment;
import com.ln.fragment.StartWelcomeFragment;

/**
 * The four onboarding pages: welcome, drawing over apps, system settings, storage.
 */
public class StartViewPagerAdapter extends FragmentPagerAdapter {

	public StartViewPagerAdapter(Context context, FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				return new StartWelcomeFragment();
			case 1:
				return new StartOverFragment();
			case 2:
				return new ModifySettingFragment();
			// Every position from 3 up lands here; getCount's 4 keeps the pager from asking past
			// 3.
			default:
				return new AccessFolderFragment();
		}
	}

	@Override
	public int getCount() {
		return 4;
	}
}

/*
 * Feeds a two-page ViewPager without fragments: instantiateItem builds a page and returns the view
 * itself as its key, which isViewFromObject matches by identity. Page 1's unlock layout is kept in
 * a field and shown or hidden, where page 0 is added to and removed from the container. Each digit
 * tap passes through enterDigit, and setEntered is the one place that changes the entered string
 * and redraws the four dots to match it.
 */
package com.ln.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ln.lockscreen.LockScreenActivity;
import com.ln.lockscreen.iphonelive.R;
import com.ln.lockscreen.view.UnlockLayout;
import com.ln.service.LockscreenViewService;
import com.ln.util.PrefsHelper;
import com.ln.util.ShakeAnimator;

/**
 * The lock screen's two pages: page 1 is the lock face, page 0 lies under the swipe. Page 0 is
 * empty when no passcode is set, else a passcode pad over the blurred background; the stored four
 * digits unlock, others shake the pad and clear it.
 */
public class ViewpagerAdapter extends PagerAdapter {
	/**
	 * Index i holds the button for digit i, so the loop in inflatePasscodePad gives each button
	 * String.valueOf(i) as its value.
	 */
	private static final int[] DIGITS = { R.id.btn_activity_questionchangepin_num0,
			R.id.btn_activity_questionchangepin_num1, R.id.btn_activity_questionchangepin_num2,
			R.id.btn_activity_questionchangepin_num3, R.id.btn_activity_questionchangepin_num4,
			R.id.btn_activity_questionchangepin_num5, R.id.btn_activity_questionchangepin_num6,
			R.id.btn_activity_questionchangepin_num7, R.id.btn_activity_questionchangepin_num8,
			R.id.btn_activity_questionchangepin_num9 };
	/**
	 * Dot i is drawn filled while the entered string is longer than i characters.
	 */
	private static final int[] DOTS = { R.id.img_activity_questionchangepin_dot1,
			R.id.img_activity_questionchangepin_dot2, R.id.img_activity_questionchangepin_dot3,
			R.id.img_activity_questionchangepin_dot4 };

	private final Context context;
	private UnlockLayout unlockLayout;
	private View passcodePad;
	/**
	 * Digits typed so far; change it only through setEntered so the dots follow.
	 */
	private String entered = "";

	public ViewpagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Page 1 is returned without container.addView, unlike page 0, and destroyItem recognises
		// it by this same reference and hides it.
		if (position == 1) {
			unlockLayout = UnlockLayout.inflate(context, container);
			unlockLayout.show();
			return unlockLayout;
		}
		// Any stored value other than No, ignoring case, gets the pad; with No the page is a blank
		// View.
		View page = PrefsHelper.getPref(context, "SetPasscode").equalsIgnoreCase("No")
				? new View(context) : inflatePasscodePad(container);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object == unlockLayout) {
			unlockLayout.hide();
		} else {
			container.removeView((View) object);
		}
	}

	private View inflatePasscodePad(ViewGroup container) {
		passcodePad = LayoutInflater.from(context).inflate(R.layout.activity_question_changepin, container, false);
		((TextView) passcodePad.findViewById(R.id.txv_activity_questionchangepin_pass)).setText("Enter passcode");
		passcodePad.findViewById(R.id.txv_activity_questionchangepin_done).setVisibility(View.GONE);
		passcodePad.findViewById(R.id.txv_activity_questionchangepin_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setEntered("");
			}
		});
		for (int digit = 0; digit < DIGITS.length; digit++) {
			final String value = String.valueOf(digit);
			passcodePad.findViewById(DIGITS[digit]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterDigit(value);
				}
			});
		}
		return passcodePad;
	}

	private void enterDigit(String digit) {
		setEntered(entered + digit);
		// Example: after taps 1, 2 and 3 the string is 123 and the method returns; the fourth tap
		// makes 1234, which is then compared with the stored passcode.
		if (entered.length() < 4) {
			return;
		}
		if (entered.equals(PrefsHelper.getPref(context, "Passcode"))) {
			// On a match the overlay view is removed, its service is stopped and the lock activity
			// is finished. The null check covers unlocking while no activity instance exists.
			LockscreenViewService.removeLockView();
			context.stopService(new Intent(context, LockscreenViewService.class));
			if (LockScreenActivity.getInstance() != null) {
				LockScreenActivity.getInstance().finish();
			}
		} else {
			ShakeAnimator.shakeView(context, passcodePad.findViewById(R.id.rll_activity_questionchangepin_pass));
			setEntered("");
		}
	}

	private void setEntered(String value) {
		entered = value;
		for (int dot = 0; dot < DOTS.length; dot++) {
			((ImageView) passcodePad.findViewById(DOTS[dot]))
					.setImageResource(dot < value.length() ? R.drawable.feelpass : R.drawable.open_dot);
		}
	}
}

package com.ln.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The lock screen's blurred background image, whose opacity follows the swipe.
 */
public class MultiTouchView extends ImageView {

	public MultiTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 0 shows nothing of the image, 255 shows it fully. */
	public void setAlphaBackground(int alpha) {
		// Fades only the image drawable. The view's background keeps its opacity.
		setImageAlpha(alpha);
	}
}

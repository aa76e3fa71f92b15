package com.ln.lockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A label of the lock screen.
 */
public class TextView2 extends TextView {

    /**
     * Only the layout constructor exists, so it is created from XML.
     */
    public TextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

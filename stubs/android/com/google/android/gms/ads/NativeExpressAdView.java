package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service's native ad view (stubs/, see README): an empty view that layouts
 * can hold; no ad service is reached, so no ad ever loads.
 */
public class NativeExpressAdView extends FrameLayout {
    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false here; the real view answers true while a load is pending.
     */
    public boolean isLoading() {
        return false;
    }
}

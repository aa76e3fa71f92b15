package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener (stubs/, see README): the stand-in loads no ad, so
 * neither callback is ever made by it.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}

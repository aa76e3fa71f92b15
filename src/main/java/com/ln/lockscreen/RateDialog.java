/*
 * Builds and at once shows a rating dialog over the LockSetting activity it is given, which is
 * also its context. The constructor reads the ad-removal flag from shared preferences, starts
 * loading an interstitial ad, sets fonts on the dialog's text views and wires its three buttons.
 * Cancel only dismisses the dialog, after showing the interstitial when ads are not removed. Exit
 * and Rate both dismiss the dialog and finish the owning activity, and Rate first opens the app's
 * store page.
 */
package com.ln.lockscreen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ln.lockscreen.iphonelive.R;

import java.util.Random;

public class RateDialog extends Dialog {
    /**
     * Static, so each new dialog replaces the typefaces that every instance and any other reader
     * of these fields share.
     */
    public static Typeface mediumFont;
    public static Typeface regularFont;
    public static Typeface boldFont;
    int randomThreshold;

    SharedPreferences prefs;
    boolean adsRemoved;
    InterstitialAd interstitialAd;

    private LockSetting lockSetting;

    public RateDialog(LockSetting context, int theme) {
        super(context, theme);

        this.lockSetting = context;

        prefs = lockSetting.getSharedPreferences("sharepreference", Context.MODE_MULTI_PROCESS);
        adsRemoved = prefs.getBoolean("buyads", false);

        Random random = new Random();
        // nextInt(6) returns 0 to 5, so the threshold lies between 5 and 10 inclusive.
        randomThreshold = random.nextInt(6) + 5;

        final AdRequest request = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(lockSetting);
        // Loading starts here, at construction, so the ad has the dialog's lifetime to arrive
        // before Cancel may show it.
        interstitialAd.setAdUnitId(lockSetting.getResources().getString(R.string.inter));
        interstitialAd.loadAd(request);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.rate_dialog);

        boldFont = Typeface.createFromAsset(lockSetting.getAssets(), "fonts/Roboto-Bold.ttf");
        mediumFont = Typeface.createFromAsset(lockSetting.getAssets(), "fonts/Roboto-Medium.ttf");
        regularFont = Typeface.createFromAsset(lockSetting.getAssets(), "fonts/Roboto-Regular.ttf");

        this.setCanceledOnTouchOutside(false);

        TextView cancel = (TextView) findViewById(R.id.btCancle);
        TextView exit = (TextView) findViewById(R.id.btExit);
        TextView rate = (TextView) findViewById(R.id.btRate);
        TextView title = (TextView) findViewById(R.id.tvRateTitle);
        TextView content = (TextView) findViewById(R.id.tvRateContent);

        cancel.setTypeface(mediumFont);
        exit.setTypeface(mediumFont);
        rate.setTypeface(mediumFont);
        title.setTypeface(mediumFont);
        content.setTypeface(regularFont);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!adsRemoved) {
                    interstitialAd.show();
                }
                dismiss();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                lockSetting.finish();
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is built from getPackageName(), so it follows whatever package the app
                // is installed under.
                String url = "https://play.google.com/store/apps/details?id="
                        + lockSetting.getPackageName();
                Intent browserIntent = new Intent(
                        android.content.Intent.ACTION_VIEW, Uri.parse(url));
                lockSetting.startActivity(browserIntent);

                dismiss();
                lockSetting.finish();
            }
        });

        // Because the constructor shows the dialog, callers only create it and need not call show
        // themselves.
        this.show();
    }
}

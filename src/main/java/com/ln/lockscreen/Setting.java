/*
 * Shows a settings screen with a back button, a rate button and a list of three other apps, each
 * of which opens its store page when tapped. The ad-removal flag is read from shared preferences
 * once in onCreate. That flag decides whether the native ad is loaded and whether the interstitial
 * is shown on leaving. The same ad request is used for both the interstitial and the native ad.
 */
package com.ln.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.ln.adapter.AppListAdapter;
import com.ln.appinfo.AppItem;
import com.ln.lockscreen.iphonelive.R;

import java.util.ArrayList;

public class Setting extends Activity {
	SharedPreferences prefs;

	ImageButton backButton;
	ImageButton rateButton;
	boolean adsRemoved;

	ArrayList<AppItem> items = new ArrayList<>();
	ListView appList;
	AppListAdapter adapter;
	InterstitialAd interstitialAd;
	private NativeExpressAdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);

		prefs = getSharedPreferences("sharepreference", Context.MODE_MULTI_PROCESS);
		adsRemoved = prefs.getBoolean("buyads", false);

		final AdRequest request = new AdRequest.Builder().build();
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.inter));
		// The interstitial is loaded whatever the flag says; only showing it depends on
		// adsRemoved.
		interstitialAd.loadAd(request);

		// When ads are removed adView stays unassigned, and no code outside this block touches it.
		if (!adsRemoved) {
			// Look up the AdView as a resource and load a request.
			adView = (NativeExpressAdView) findViewById(R.id.adView);
			adView.loadAd(request);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// The native ad view is made visible only once an ad has actually loaded.
					adView.setVisibility(View.VISIBLE);
				}
			});
		}

		appList = (ListView) findViewById(R.id.listapp);

		backButton = (ImageButton) findViewById(R.id.back);
		rateButton = (ImageButton) findViewById(R.id.rate1);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				if (!adsRemoved) {
					interstitialAd.show();
				}
			}
		});

		rateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.ln.lockscreen"));
				startActivity(browserIntent);
			}
		});

		// The order here fixes the list positions: position 0 is the first item added, and the
		// click handler below reads the URL by that same index.
		items.add(new AppItem("Slide To Unlock - Iphone Lock", R.drawable.logo_slide_to_unlock, "https://play.google.com/store/apps/details?id=com.ln.slidetounlock"));
		items.add(new AppItem("Unlock Puzzle", R.drawable.unlock_puzzle, "https://play.google.com/store/apps/details?id=com.ln.unlockpuzzle"));
		items.add(new AppItem("Assistive Touch Pro", R.drawable.logo_assistive, "https://play.google.com/store/apps/details?id=com.ln.fasttouch"));

		adapter = new AppListAdapter(Setting.this, items);
		appList.setAdapter(adapter);
		appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(items.get(position).getUrl()));
				startActivity(browserIntent);
			}
		});

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity first; the interstitial is then shown over
		// whatever screen comes next, and the exit animation replaces the default one.
		super.onBackPressed();
		if (!adsRemoved) {
			interstitialAd.show();
		}
		overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
	}
}

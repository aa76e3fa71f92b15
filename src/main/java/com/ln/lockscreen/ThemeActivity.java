/*
 * Presents the portrait theme images as swipeable pages, each with an Apply button that applies
 * that page's index through a SpeedPrefs instance loaded in onCreate. Images come from the shared
 * image loader using the asset URIs in PortraitUrls, and a spinner shows while each one loads. Ads
 * follow the ad-removal flag read from shared preferences. A purchase listener records a bought
 * theme pack in the same preferences and rebuilds the pager. Activity results are passed on to the
 * billing helper held by LockSetting.
 */
package com.ln.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.ln.billing.BillingClient;
import com.ln.billing.BillingResult;
import com.ln.billing.ProductDetails;
import com.ln.lockscreen.iphonelive.R;
import com.ln.prefs.SpeedPrefs;
import com.ln.util.ToastHelper;

public class ThemeActivity extends Activity{
	/**
	 * The singleton must already be set up, as UILApplication.initImageLoader does at application
	 * start, before displayImage is called.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;
	ViewPager pager;
	SharedPreferences prefs;
	InterstitialAd interstitialAd;
	boolean adsRemoved;
	boolean themeBought;
	ThemePagerAdapter pagerAdapter;
	int currentPage = 0;
	
	SpeedPrefs wallpaperSetter = new SpeedPrefs();
	
	/**
	 * A new adapter forces every page to be recreated, and the pager then returns to currentPage;
	 * any exception thrown here is ignored.
	 */
	public void resetPager() {
		try {
			pagerAdapter = new ThemePagerAdapter();
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(currentPage);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_layout);
		wallpaperSetter.load();
		prefs = getSharedPreferences("sharepreference", Context.MODE_MULTI_PROCESS);
		adsRemoved = prefs.getBoolean("buyads", false);
		themeBought = prefs.getBoolean("buytheme", false);

		final AdRequest request = new AdRequest.Builder().build();
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.inter));
		interstitialAd.loadAd(request);
		
		final NativeExpressAdView adView = (NativeExpressAdView)findViewById(R.id.adView);
		if (!adsRemoved) {
			// Look up the AdView as a resource and load a request.
			adView.loadAd(request);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
				}
			});
		}
		
		// Empty or failed URIs show the launcher icon, and each view is cleared before loading so
		// a reused page never shows the previous image. RGB_565 uses 2 bytes per pixel instead of
		// 4, so a 1080 by 1920 image takes about 4 MB rather than 8 MB.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
			.build();
		
		pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new ThemePagerAdapter();
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The billing helper gets the first chance at the result; when it is absent or does not
		// handle the result, the activity handles it itself.
		if (LockSetting.billingHelper != null && !LockSetting.billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	BillingClient.OnPurchaseFinishedListener purchaseListener = new BillingClient.OnPurchaseFinishedListener() {
		public void onPurchaseFinished(BillingResult result, ProductDetails info) {
			if (LockSetting.billingHelper == null) return;
			
			// Only a successful purchase of the addmoretheme product counts; failures and other
			// products leave the flag and the pager as they are.
			if (result.isSuccess() && info != null && "addmoretheme".equals(info.getProductId())) {
				themeBought = true;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("buytheme", themeBought);
				// commit writes synchronously, so the flag is stored before the pager is rebuilt.
				editor.commit();
				
				resetPager();
				
				ToastHelper.showToast(ThemeActivity.this, "Thank you");
			}
		}	
	};
	
	private class ThemePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		ThemePagerAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// One page per entry in PortraitUrls, which holds six.
			return PortraitUrls.portraitUrls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			assert imageLayout != null;
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			final Button apply = (Button) imageLayout.findViewById(R.id.apply);
			final Button buyTheme = (Button) imageLayout.findViewById(R.id.buyTheme);
			
			apply.setVisibility(View.VISIBLE);
			apply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(ThemeActivity.this, "Set Theme OK", Toast.LENGTH_LONG).show();
					// The button applies the position captured when its page was created, so each
					// page's button always applies that page's own index.
					wallpaperSetter.apply(position);
				}
			});
			
			// Listener callbacks drive this page's own spinner: shown when loading starts, hidden
			// on completion or failure.
			imageLoader.displayImage(PortraitUrls.portraitUrls[position], imageView, displayOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
					String message = null;
					// Each known failure type maps to a short message, shown as a toast before the
					// spinner is hidden.
					switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
					}
					Toast.makeText(ThemeActivity.this, message, Toast.LENGTH_SHORT).show();

					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});

			// Added at index 0 and returned as the page key, which isViewFromObject compares
			// against the view itself.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null, together with the empty restoreState, means no pager state is kept
			// when the activity is recreated.
			return null;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The activity finishes first, then the interstitial shows unless ads are removed, and the
		// exit animation replaces the default one.
		if (!adsRemoved) {
			interstitialAd.show();
		}
		overridePendingTransition(R.anim.animation_exit0,
				R.anim.animation_exit);
	}
}

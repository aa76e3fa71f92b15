/*
 * Runs the lock screen's settings screen. Stored flags are read into fields and switch images,
 * each tapped control flips a flag or opens another screen, and the flags are written back when
 * the screen pauses. Two stores are shared: a multi-process SharedPreferences file holding
 * booleans, the timeout and the tip text, and PrefsHelper's string prefs, which mirror several
 * switches as "Yes" or "No". A billing client set up in onCreate reports purchases through two
 * listeners that set adsRemoved and themeBought and then hide the ad views. Overlay and
 * write-settings permissions gate both starting the lock service and opening the preview.
 */
package com.ln.lockscreen;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.ln.billing.BillingClient;
import com.ln.billing.BillingResult;
import com.ln.billing.Inventory;
import com.ln.billing.ProductDetails;
import com.ln.lockscreen.iphonelive.R;
import com.ln.prefs.SpeedPrefs;
import com.ln.service.MyService;
import com.ln.util.PrefsHelper;
import com.ln.util.ToastHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick serves every control, matching the tapped view by id or by identity in a chain of
 * independent if blocks.
 */
public class LockSetting extends Activity implements OnClickListener {
	Button removeAdsButton, changePinButton, themeButton, rateAppButton;
	Button changeTimeoutButton, unlockTipButton;
	Button downloadAppButton;
	EditText timeoutInput, unlockTipInput;
	/**
	 * These ImageViews act as switches; their on or off state is shown only by swapping the
	 * switch_on and switch_off drawables, while the matching boolean field holds the real state.
	 */
	ImageView enableLockscreenSwitch, soundSwitch, timeFormatSwitch,
			notificationSwitch, vibrationSwitch, passcodeSwitch;
	ImageButton rateButton, settingButton, adsButton, shareButton;
	RelativeLayout previewLayout, removeAdsLayout;
	LinearLayout newAppLayout, notificationLayout;
	View removeAdsView;
	CardView recommendCard;
	TextView appName, appDescription;
	ImageView appLogo;

	/**
	 * Most of these flags are loaded in restoreSettings and written back in onPause; adsRemoved
	 * and themeBought can also be changed by the billing callbacks at any time.
	 */
	boolean lockEnabled, soundEnabled, vibrationEnabled,
			adsRemoved, themeBought, timeFormatEnabled, passcodeEnabled = false,
			notificationEnabled;
	String unlockTips, passcode;
	AdRequest adRequest;
	SharedPreferences prefs;
	/**
	 * Static and set to null in onDestroy; both billing listeners return early when it is null, so
	 * callbacks that arrive after the screen is destroyed change nothing.
	 */
	public static BillingClient billingHelper;
	InterstitialAd interstitialAd;
	String logTag = "lockscreen1";
	private NativeExpressAdView nativeAdView;
	/**
	 * load() must run before getSpeed() is read for the seek bar in onCreate.
	 */
	SpeedPrefs speedPrefs = new SpeedPrefs();
	DiscreteSeekBar speedSeekBar;

	/**
	 * onActivityResult uses these codes to tell an image-pick result from an overlay-permission
	 * result; the passcode screen uses the literal code 2 instead.
	 */
	public static int pickImageRequestCode = 1,
			overlayRequestCode = 1234;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_screen);

		// Both checks are needed: on API 23 and up, hasOverlayPermission also requires the
		// write-settings grant.
		boolean storageAccess = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		boolean permissionsGranted = hasOverlayPermission() && storageAccess;

		// StartActivity is launched on top when a grant is missing, but setup continues below, so
		// this screen is still fully built behind it.
		if (!permissionsGranted) {
			Intent startIntent = new Intent(this,
					StartActivity.class);
			startActivity(startIntent);
		}

		// The same file and keys are written back in onPause, so values chosen here outlive the
		// activity.
		prefs = this.getSharedPreferences("sharepreference",
				Context.MODE_MULTI_PROCESS);

		// The last cached purchase state is read before billing answers, so the ad decisions
		// further down use it until the inventory query corrects it.
		adsRemoved = prefs.getBoolean("buyads", false);
		themeBought = prefs.getBoolean("buytheme", false);
		try {
			billingHelper = new BillingClient(LockSetting.this,
					"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmA9K1rPka39s1HtQuE7ZWrgUuL8rCq4thycMjaHcNuDdU+nLyMH/9UXPpRcbOxyN8R+2mRyJIWCRq/uZs/4iwLwTlvXHRgR5RAIIBItTI1CSS6pIHCx5lUFOsP0Lnd817854Fts4gpWkDX+bAOFE4bSuC2LP22pesbmdCugvxH1nr/AbH8sPmDkt7rYaXvcdKJzY71ppQKtCQRkH+u0aauGiXA97VS9JVAWcr7r+X8cNjJ44VRJAJ1CJTrfHZ7bZQRxPjswq2qWZ+2N9SKx6/LEdDlK4z4ELXDTGT2BQ32TTm7+60CHfdKk/aJCLpl/KAqbSoC8ubOlJdrM+6bm+9QIDAQAB");

			// Setup finishes asynchronously, and the inventory is queried only after it succeeds;
			// a failed setup leaves the cached flags unchanged.
			billingHelper.startSetup(new BillingClient.OnSetupFinishedListener() {
				@Override
				public void onSetupFinished(BillingResult result) {

					if (!result.isSuccess()) {
						Log.d(logTag, "Setup fault.");

					} else if (billingHelper != null) {
						Log.d(logTag, "Setup successful.");
						billingHelper.queryInventory(inventoryListener);
					}
				}
			});
		} catch (Exception e) {
		}

		adRequest = new AdRequest.Builder().build();

		interstitialAd = new InterstitialAd(LockSetting.this);
		// Insert the Ad Unit ID
		interstitialAd.setAdUnitId(getResources().getString(R.string.inter));

		// The interstitial is loaded once here, and later show() calls rely on the load started
		// here or on the reload after each close.
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// After an ad is closed a fresh one is requested, so the next show() from a tap
				// has something to display.
				reloadInterstitialAd();
			}
		});

		// show ads

		nativeAdView = (NativeExpressAdView) findViewById(R.id.adView);
		recommendCard = (CardView) findViewById(R.id.card_view_recommend_app);

		// The native ad loads only when ads were not bought, and its card is made visible only
		// once an ad actually loads.
		if (!adsRemoved) {
			nativeAdView.loadAd(adRequest);
			nativeAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					recommendCard.setVisibility(View.VISIBLE);
				}
			});
		}

		removeAdsButton = (Button) findViewById(R.id.removeads);
		changePinButton = (Button) findViewById(R.id.btnChangePin);
		themeButton = (Button) findViewById(R.id.btnTheme);
		enableLockscreenSwitch = (ImageView) findViewById(R.id.enable_lockscreen);
		soundSwitch = (ImageView) findViewById(R.id.lock_sound);
		notificationSwitch = (ImageView) findViewById(R.id.notification);
		vibrationSwitch = (ImageView) findViewById(R.id.lock_vibration);
		rateAppButton = (Button) findViewById(R.id.rate_app);
		changeTimeoutButton = (Button) findViewById(R.id.change_screen_timeout);
		timeoutInput = (EditText) findViewById(R.id.time_timeout);
		timeFormatSwitch = (ImageView) findViewById(R.id.time_format);
		unlockTipButton = (Button) findViewById(R.id.unlock_tip);
		unlockTipInput = (EditText) findViewById(R.id.edittext_unlocktips);
		previewLayout = (RelativeLayout) findViewById(R.id.preview);
		passcodeSwitch = (ImageView) findViewById(R.id.enable_passcode);

		rateButton = (ImageButton) findViewById(R.id.rate);
		settingButton = (ImageButton) findViewById(R.id.setting);
		adsButton = (ImageButton) findViewById(R.id.img_ads);
		shareButton = (ImageButton) findViewById(R.id.img_share);

		removeAdsLayout = (RelativeLayout) findViewById(R.id.rel_removeAds);
		removeAdsView = findViewById(R.id.view_removeads);
		notificationLayout = (LinearLayout) findViewById(R.id.layout_notification);
		rateButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		enableLockscreenSwitch.setOnClickListener(this);
		changePinButton.setOnClickListener(this);
		themeButton.setOnClickListener(this);
		soundSwitch.setOnClickListener(this);
		vibrationSwitch.setOnClickListener(this);
		timeFormatSwitch.setOnClickListener(this);
		rateAppButton.setOnClickListener(this);
		changeTimeoutButton.setOnClickListener(this);
		removeAdsButton.setOnClickListener(this);
		adsButton.setOnClickListener(this);
		unlockTipButton.setOnClickListener(this);
		previewLayout.setOnClickListener(this);
		passcodeSwitch.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		notificationSwitch.setOnClickListener(this);

		speedPrefs.load();
		speedSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbar_speed);
		// The stored speed is mapped onto the 0..50 bar over the range 5 to 70; see
		// speedToProgress for a worked value.
		speedSeekBar.setProgress(speedToProgress(speedPrefs.getSpeed(), 5f, 70f));
		speedSeekBar
				.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
					@Override
					public void onProgressChanged(DiscreteSeekBar seekBar, int value,
							boolean fromUser) {

					}

					@Override
					public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
						speedPrefs.setSpeed(progressToSpeed(
								seekBar.getProgress(), 5f, 70f));
					}
				});

		// The notification row appears only on KitKat and later, matching the version check in the
		// notification switch handler.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			notificationLayout.setVisibility(View.VISIBLE);
		} else {
			notificationLayout.setVisibility(View.GONE);
		}
		// restoreSettings has to come before loadPromoApp, because it binds the promo views that
		// loadPromoApp's response handler writes to.
		restoreSettings();
		updateAdVisibility();
		loadPromoApp();
	}

	/**
	 * Below API 23 both grants are implied, so this returns true; from API 23 up it is true only
	 * when drawing over other apps and writing system settings are both allowed.
	 */
	public boolean hasOverlayPermission() {
		boolean isMarshMallow = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
		if (isMarshMallow) {
			boolean overlayAccess = Settings.canDrawOverlays(LockSetting.this);
			boolean writeSettingsAccess = Settings.System.canWrite(LockSetting.this);
			return writeSettingsAccess && overlayAccess;
		} else
			return true;
	}

	/**
	 * Fetches a JSON array of promoted apps and fills the promo card from its first entry; a
	 * failed request leaves the card hidden.
	 */
	public void loadPromoApp() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://promo-host.example/test.php",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						super.onSuccess(statusCode, headers, response);
						// An empty array keeps the card hidden. The layout is made visible before
						// parsing, so a missing key ends in the empty catch with the card shown
						// but only partly filled.
						if (response.length() != 0) {
							try {
								Log.d("response", response.toString());
								newAppLayout.setVisibility(View.VISIBLE);
								JSONObject childJSONObject = response
										.getJSONObject(0);
								String name = childJSONObject.getString("name");
								String description = childJSONObject
										.getString("description");
								String linkImage = childJSONObject
										.getString("link_image");
								String prefix = childJSONObject
										.getString("package");
								String image = "http://promo-host.example/images/"
										+ linkImage;

								appName.setText(name);
								appDescription.setText(description);
								ImageLoader.getInstance().displayImage(image, appLogo);
								// The package name is stored in UILApplication.prefix, and the
								// download button later builds its store link from that value.
								UILApplication.prefix = prefix;
							} catch (Exception e) {
							}

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				});
	}

	/**
	 * Loads both stores into the fields and switch images, starts the lock service when locking is
	 * enabled, and binds the promo card views.
	 */
	public void restoreSettings() {
		PrefsHelper.initPrefs(this);

		String passcodeSet = PrefsHelper.getPref(this, "SetPasscode");
		// A stored "0" is replaced with "No", so later reads see "Yes" or "No"; any other value
		// leaves the passcode switch in its default image.
		if (passcodeSet.equals("0")) {
			PrefsHelper.savePref(this, "SetPasscode", "No");
		} else if (passcodeSet.equals("Yes")) {
			passcodeSwitch.setImageResource(R.drawable.switch_on);
			passcodeEnabled = true;
		}

		passcode = PrefsHelper.getPref(this, "Passcode");
		lockEnabled = prefs.getBoolean("lockscreen", false);
		notificationEnabled = prefs.getBoolean("notification", false);
		unlockTips = prefs.getString("unlock_tips", "Slide To Unlock");
		unlockTipInput.setText(unlockTips);

		// The lock service is started every time this screen is created while locking is enabled,
		// not only when the switch is turned on.
		if (lockEnabled == true) {
			enableLockscreenSwitch.setImageResource(R.drawable.switch_on);
			Intent intent = new Intent(this, MyService.class);
			startService(intent);
		} else if (lockEnabled == false) {
			enableLockscreenSwitch.setImageResource(R.drawable.switch_off);
		}

		// These three default to true. When a flag is true its PrefsHelper mirror is rewritten as
		// "Yes"; when it is false only the image changes, and the mirror keeps whatever the last
		// toggle saved.
		soundEnabled = prefs.getBoolean("locksound", true);
		vibrationEnabled = prefs.getBoolean("lockvibration", true);
		timeFormatEnabled = prefs.getBoolean("timeformat", true);

		if (soundEnabled == false) {
			soundSwitch.setImageResource(R.drawable.switch_off);
		} else
			PrefsHelper.savePref(this, "Screen_Sound", "Yes");

		if (vibrationEnabled == false) {
			vibrationSwitch.setImageResource(R.drawable.switch_off);
		} else
			PrefsHelper.savePref(this, "Vibrate", "Yes");

		// A stored true is dropped when notification-listener access has since been revoked, and
		// the false is saved at the next onPause.
		if (notificationEnabled) {
			if (!isNotificationListenerEnabled()) {
				notificationEnabled = false;
				notificationSwitch.setImageResource(R.drawable.switch_off);
			} else {
				notificationSwitch.setImageResource(R.drawable.switch_on);
			}
		}

		if (timeFormatEnabled == false) {
			timeFormatSwitch.setImageResource(R.drawable.switch_off);
		} else
			PrefsHelper.savePref(this, "TimeFormat", "Yes");

		// The default "30" means 30 seconds, which the timeout button turns into 30000 ms.
		timeoutInput.setText(prefs.getString("timeout", "30"));

		// These views are bound here rather than in onCreate, which is why restoreSettings must
		// run before loadPromoApp's callback touches them.
		appName = (TextView) findViewById(R.id.name_app);
		appDescription = (TextView) findViewById(R.id.description_app);
		downloadAppButton = (Button) findViewById(R.id.dowload_app);
		appLogo = (ImageView) findViewById(R.id.logo_app);
		newAppLayout = (LinearLayout) findViewById(R.id.layout_new_app);
		downloadAppButton.setOnClickListener(this);
	}

	/**
	 * Writes every flag back to the shared file on each pause; commit() writes synchronously, so
	 * the values are on disk before the next screen reads them.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("lockscreen", lockEnabled);
		editor.putBoolean("locksound", soundEnabled);
		editor.putBoolean("lockvibration", vibrationEnabled);
		editor.putBoolean("timeformat", timeFormatEnabled);
		editor.putBoolean("buyads", adsRemoved);
		editor.putBoolean("buytheme", themeBought);
		editor.putBoolean("notification", notificationEnabled);
		editor.commit();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == pickImageRequestCode && resultCode == RESULT_OK
				&& null != data) {
			// The picked image's content URI is resolved to a file path through the MediaStore
			// DATA column, and "imageid" is set to "0" alongside the saved path.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			PrefsHelper.savePref(this, "ImagePath", picturePath);
			PrefsHelper.savePref(this, "imageid", "0");

		} else if (requestCode == 2 && resultCode == 2 && data != null) {
			passcodeEnabled = true;
			passcodeSwitch.setImageResource(R.drawable.switch_on);
			passcode = PrefsHelper.getPref(this, "Passcode");
		} else if (requestCode == overlayRequestCode
				&& !Settings.canDrawOverlays(this)) {
			// Check if user has not granted overlay permission to the activity
			// then re-request the permission again.
			requestOverlayPermission();
		}
		// Every result is also offered to the billing client; results it does not claim go to the
		// superclass handler.
		if (billingHelper != null
				&& !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);

		}
	}

	/**
	 * super is not called, so back does not finish the activity here. A RateDialog is built
	 * instead, with a Holo no-action-bar dialog theme on Honeycomb and later and theme 0 before
	 * that.
	 */
	@Override
	public void onBackPressed() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new RateDialog(LockSetting.this,
					android.R.style.Theme_Holo_Dialog_NoActionBar);
		} else {
			new RateDialog(LockSetting.this, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The billing client is disposed and cleared; any exception from dispose() is swallowed so
		// that destruction still completes.
		try {
			if (billingHelper != null) {
				billingHelper.dispose();
				billingHelper = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The theme flag is reread because another screen may have changed it in the shared
			// file while this one was paused.
			themeBought = prefs.getBoolean("buytheme", false);
			updateAdVisibility();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == removeAdsButton.getId()
				|| v.getId() == adsButton.getId()) {
			try {
                // Starts a purchase of product "removead" with request code 10001. The payload
                // passed here is the same string that isPayloadValid later demands of a purchase.
                billingHelper.launchPurchaseFlow(LockSetting.this, "removead", 10001, purchaseListener,
                        "abcd+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			} catch (Exception e) {
				// Any exception from the launch ends here, including a null client when
				// construction failed or the screen was already destroyed.
				Toast.makeText(LockSetting.this, "Do not support payment",
						Toast.LENGTH_LONG).show();
			}
		}
		if (v.getId() == rateButton.getId()) {
			String url = "https://play.google.com/store/apps/details?id="
					+ getPackageName();
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
		if (v.getId() == settingButton.getId()) {
			Intent setting = new Intent(LockSetting.this, Setting.class);
			startActivity(setting);
			overridePendingTransition(R.anim.animation, R.anim.animation2);
			// The interstitial is shown after the settings screen starts, on this tap and on
			// several others below, unless ads were bought.
			if (!adsRemoved) {
				interstitialAd.show();
			}
		}

		// Without the permissions, the tap only asks for them and the switch keeps its state; with
		// them, it toggles the flag and starts or stops the lock service to match.
		if (v.getId() == enableLockscreenSwitch.getId()) {
			boolean hasOverlay = hasOverlayPermission();
			if(!hasOverlay){
				// The write-settings request opens as a new task and the overlay request follows,
				// so both settings screens may stack up.
				requestWriteSettings(LockSetting.this);
				requestOverlayPermission();
			}else{
				Intent intent = new Intent(this, MyService.class);
				if (lockEnabled == true) {
					enableLockscreenSwitch.setImageResource(R.drawable.switch_off);
					lockEnabled = false;
					stopService(intent);

				} else {
					lockEnabled = true;
					enableLockscreenSwitch.setImageResource(R.drawable.switch_on);
					startService(intent);
				}
			}

		}

		if (v.getId() == changePinButton.getId()) {
			if (!adsRemoved) {
				interstitialAd.show();

			}

			Intent intent = new Intent(LockSetting.this,
					SetCPasscodeActivity.class);
			// Request code 2 routes the passcode screen's answer to the branch in
			// onActivityResult.
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.animation, R.anim.animation2);
		}

		if (v.getId() == themeButton.getId()) {
			Intent theme = new Intent(LockSetting.this, ThemeActivity.class);
			startActivity(theme);
			overridePendingTransition(R.anim.animation, R.anim.animation2);

			if (!adsRemoved) {
				interstitialAd.show();

			}

		}

		if (v.getId() == soundSwitch.getId()) {
			if (!adsRemoved) {
				interstitialAd.show();
			}
			if (soundEnabled == true) {
				soundEnabled = false;
				soundSwitch.setImageResource(R.drawable.switch_off);
				PrefsHelper.savePref(this, "Screen_Sound", "No");
			} else {
				soundEnabled = true;
				soundSwitch.setImageResource(R.drawable.switch_on);
				PrefsHelper.savePref(this, "Screen_Sound", "Yes");
			}
		}

		if (v.getId() == vibrationSwitch.getId()) {

			if (vibrationEnabled == true) {
				vibrationEnabled = false;
				vibrationSwitch.setImageResource(R.drawable.switch_off);
				PrefsHelper.savePref(this, "Vibrate", "No");
			} else {
				vibrationEnabled = true;
				vibrationSwitch.setImageResource(R.drawable.switch_on);
				PrefsHelper.savePref(this, "Vibrate", "Yes");
			}
		}

		if (v.getId() == timeFormatSwitch.getId()) {
			if (timeFormatEnabled == true) {
				timeFormatEnabled = false;
				timeFormatSwitch.setImageResource(R.drawable.switch_off);
				PrefsHelper.savePref(this, "TimeFormat", "No");

			} else {
				timeFormatEnabled = true;
				timeFormatSwitch.setImageResource(R.drawable.switch_on);
				PrefsHelper.savePref(this, "TimeFormat", "Yes");

			}
		}

		if (v.getId() == changeTimeoutButton.getId()) {
			if (!adsRemoved) {
				interstitialAd.show();
			}
			// The text is saved to prefs before it is parsed, so even a value that fails to parse
			// is kept and shown again next time.
			String timeout = timeoutInput.getText().toString();
			if (timeout.length() > 0) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("timeout", timeout);
				editor.commit();
				try {
					int timeoutvalue = Integer.parseInt(timeout);
					// The value is taken as seconds and the system setting as milliseconds: input
					// "45" writes 45000 to SCREEN_OFF_TIMEOUT.
					int screentime = timeoutvalue * 1000;

					Settings.System.putInt(getContentResolver(),
							Settings.System.SCREEN_OFF_TIMEOUT, screentime);
					Toast.makeText(LockSetting.this, "save successfully",
							Toast.LENGTH_LONG).show();
				} catch (NumberFormatException | SecurityException e) {
					// not a number an int holds, or writing system settings is not allowed
					Toast.makeText(LockSetting.this, "Can't save. Try again !!",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(LockSetting.this, "Can't save. Try again !!",
						Toast.LENGTH_LONG).show();
			}
		}

		if (v.getId() == unlockTipButton.getId()) {
			if (!adsRemoved) {
				interstitialAd.show();
			}
			// A non-empty tip is saved twice: under "unlock_tips" in the shared file for this
			// screen, and under "name" in PrefsHelper.
			String tips = unlockTipInput.getText().toString();
			if (tips.length() > 0) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("unlock_tips", tips);
				editor.commit();
				PrefsHelper.savePref(this, "name", tips);
				Toast.makeText(LockSetting.this, "save successfully",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(LockSetting.this, "Can't save. Try again !!",
						Toast.LENGTH_LONG).show();
			}
		}

		if (v.getId() == rateAppButton.getId()) {
			String url = "https://play.google.com/store/apps/details?id="
					+ getPackageName();
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
		// The preview needs the same grants as the lock switch; when they are present,
		// LockScreenActivity opens in a new task.
		if (v == previewLayout) {
			boolean hasOverLay = hasOverlayPermission();
			if(!hasOverLay){
				requestWriteSettings(LockSetting.this);
				requestOverlayPermission();
			}else{
				Intent intent = new Intent(this, LockScreenActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}

		}

		if (v == passcodeSwitch) {

			// A stored passcode shorter than 3 characters counts as no passcode, so the tap opens
			// the set-passcode screen instead of toggling, and the switch turns on only through
			// onActivityResult.
			if (passcode.length() < 3) {
				Intent setPasscode = new Intent(LockSetting.this,
						SetCPasscodeActivity.class);
				startActivityForResult(setPasscode, 2);
				overridePendingTransition(R.anim.animation, R.anim.animation2);
			} else {
				// With a passcode in place, the tap just toggles use of it and mirrors the choice
				// as "SetPasscode" Yes or No.
				if (passcodeEnabled == false) {
					passcodeEnabled = true;
					passcodeSwitch.setImageResource(R.drawable.switch_on);
					PrefsHelper.savePref(this, "SetPasscode", "Yes");
					ToastHelper.showToast(this, "Enable Passcode");
				} else {
					passcodeEnabled = false;
					passcodeSwitch.setImageResource(R.drawable.switch_off);
					PrefsHelper.savePref(this, "SetPasscode", "No");
					ToastHelper.showToast(this, "Disable Passcode");
				}
			}

		}
		if (v == shareButton) {
			String url = "https://www.facebook.com/examplepage";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
		// This opens the store page for the package saved by loadPromoApp; it stays null if no
		// promo was loaded.
		if (v == downloadAppButton){
			String url = "https://play.google.com/store/apps/details?id="
					+ UILApplication.prefix;
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
		if (v == notificationSwitch) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// While access is missing, the tap opens the notification-listener settings and
				// does not change the flag; once access is granted, the tap toggles the flag,
				// which is saved only in onPause.
				if (!isNotificationListenerEnabled()) {
					startActivity(new Intent(
							"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
					Toast.makeText(LockSetting.this,
							"Tick enable notification access for Lock Screen",
							Toast.LENGTH_LONG).show();
				} else {
					if (notificationEnabled == true) {
						notificationEnabled = false;
						notificationSwitch.setImageResource(R.drawable.switch_off);
					} else {
						notificationEnabled = true;
						notificationSwitch.setImageResource(R.drawable.switch_on);
					}
				}

			}
		}

	}

	/**
	 * Handles the end of a purchase flow. It ignores failures and purchases whose payload does not
	 * match, sets the flag for the product bought, and then refreshes the ad views.
	 */
	BillingClient.OnPurchaseFinishedListener purchaseListener = new BillingClient.OnPurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(BillingResult result, ProductDetails purchase) {

			if (billingHelper == null)
				return;
			if (result.isFailure()) {

				return;
			}

			if (!isPayloadValid(purchase)) {
				return;
			}

			if (purchase.getSku().equals("removead")) {
				adsRemoved = true;

			} else if (purchase.getSku().equals("addmoretheme")) {
				themeBought = true;
			}
			updateAdVisibility();
		}
	};

	/**
	 * Called after setup succeeds. It sets each purchase flag from whether the inventory holds
	 * that product with a matching payload, so a stale cached true turns false when no such
	 * purchase is found.
	 */
	BillingClient.OnInventoryListener inventoryListener = new BillingClient.OnInventoryListener() {
		@Override
		public void onInventoryLoaded(BillingResult result, Inventory inv) {
			Log.d(logTag, "Query inventory finished.");

			if (billingHelper == null)
				return;

			if (result.isFailure()) {

				return;
			}

			Log.d(logTag, "Query inventory was successful.");

			ProductDetails premiumPurchase = inv
					.getPurchase("removead");
			adsRemoved = (premiumPurchase != null && isPayloadValid(premiumPurchase));
			ProductDetails themePurchase = inv
					.getPurchase("addmoretheme");
			themeBought = (themePurchase != null && isPayloadValid(themePurchase));
			updateAdVisibility();

		}
	};

	/**
	 * A purchase counts only when its developer payload equals the exact string passed to
	 * launchPurchaseFlow.
	 */
	boolean isPayloadValid(ProductDetails purchase) {
		return purchase.getDeveloperPayload().equals(
				"abcd+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
	}

	/**
	 * Only hides: once hidden, the ad views stay hidden for the life of the screen even if
	 * adsRemoved later turns false, and nothing here makes them visible again.
	 */
	public void updateAdVisibility() {
		if (adsRemoved) {

			removeAdsLayout.setVisibility(View.GONE);
			adsButton.setVisibility(View.GONE);
			removeAdsView.setVisibility(View.GONE);
			recommendCard.setVisibility(View.GONE);

		}
	}

    /**
     * Opens the overlay settings for this package only on API 23 and up, and only when the grant
     * is missing; onActivityResult calls this again while the grant is still absent.
     */
    public void requestOverlayPermission(){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "Please enable overlay app permission", Toast.LENGTH_LONG).show();
                startActivityForResult(
                        new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName())), overlayRequestCode);
            }
        }
    }

	/**
	 * Opens the write-settings screen for this package on API 23 and up when writing is not yet
	 * allowed. The intent is started as a new task through the given context, and a failure to
	 * start it is only logged.
	 */
	public void requestWriteSettings(Context context) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			if (!Settings.System.canWrite(this)) {
				Intent permissionIntent = new Intent(
						Settings.ACTION_MANAGE_WRITE_SETTINGS);
				permissionIntent.setData(Uri.parse("package:"
						+ context.getPackageName()));
				permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(permissionIntent);
				} catch (Exception e) {
					Log.e("Activity", "error starting permission intent", e);
				}
			}
		}
	}

	private void reloadInterstitialAd() {
		// A new request is built each time rather than reusing the field from onCreate.
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * The secure setting is a colon-separated list of flattened component names; access counts as
	 * granted when any entry parses and belongs to this package. An empty or missing setting means
	 * false.
	 */
	private boolean isNotificationListenerEnabled() {
		String pkgName = getPackageName();
		final String flat = Settings.Secure.getString(getContentResolver(),
				"enabled_notification_listeners");
		if (!TextUtils.isEmpty(flat)) {
			final String[] names = flat.split(":");
			for (int i = 0; i < names.length; i++) {
				final ComponentName cn = ComponentName.unflattenFromString(names[i]);
				if (cn != null) {
					if (TextUtils.equals(pkgName, cn.getPackageName())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Linear map from speed to a 0..50 bar, truncated toward zero. With min 5 and max 70, speed 5
	 * gives 0, 70 gives 50, and 20 gives 50*15/65 = 11.5, which becomes 11.
	 */
	int speedToProgress(float speed, float min, float max) {
		return (int) ((50f * (speed - min)) / (max - min));
	}

	/**
	 * Inverse of speedToProgress with no rounding. Progress 11 gives 65*11/50+5 = 19.3, so a saved
	 * speed of 20 comes back as 19.3 after one trip through the bar.
	 */
	float progressToSpeed(int progress, float min, float max) {
		return ((max - min) * progress / 50f) + min;
	}
}

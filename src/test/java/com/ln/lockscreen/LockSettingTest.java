/*
 * Drives the settings activity under Robolectric. Before each test the permissions are granted and
 * a fresh LockSetting is built. Each test clicks views by id and checks switch images, saved
 * preferences, toasts and the intents the app starts. relaunch destroys the activity and builds a
 * new one, so a value that survives it was read back from storage. The shadow application queues
 * started activities and services and hands them out one at a time, so the asserts follow the
 * order in which the app started them.
 */
package com.ln.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ln.billing.ProductDetails;
import com.ln.lockscreen.iphonelive.R;
import com.ln.prefs.SpeedPrefs;
import com.ln.receiver.LockScreenReceiver;
import com.ln.service.MyService;
import com.ln.stubs.PromoServer;
import com.ln.util.PrefsHelper;
import com.sun.net.httpserver.HttpServer;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static com.ln.TestSupport.icon;
import static com.ln.TestSupport.text;
import static com.ln.TestSupport.app;
import static com.ln.TestSupport.allowWriteSettings;
import static com.ln.TestSupport.grantAll;
import static com.ln.TestSupport.nextActivity;
import static com.ln.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockSettingTest {
    /**
     * Prefix of store links; the tests append the package name they expect in the intent's data.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=";
    ActivityController<LockSetting> controller;
    LockSetting activity;

    @Before
    public void launch() {
        grantAll();
        controller = Robolectric.buildActivity(LockSetting.class).setup();
        activity = controller.get();
    }

    /**
     * Takes the activity through pause, stop and destroy before launch builds another, so any
     * saving or unregistering in those callbacks runs in between.
     */
    private void relaunch() {
        controller.pause().stop().destroy();
        launch();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private int image(int id) {
        return icon(activity.getWindow().getDecorView(), id);
    }

    /**
     * The preferences file where the activity keeps its switch flags, the timeout and the unlock
     * tip.
     */
    private SharedPreferences prefs() {
        return app().getSharedPreferences("sharepreference", Context.MODE_PRIVATE);
    }

    @Test
    public void lockScreenSwitchRunsMyServiceWhichLocksOnScreenOffAndAfterBoot() {
        // The queue of started activities is empty at first, so later nextActivity results come
        // only from this test's steps.
        assertNull(nextActivity());
        click(R.id.enable_lockscreen);
        assertEquals(R.drawable.switch_on, image(R.id.enable_lockscreen));
        // Turning the switch on starts MyService, and after relaunch the saved flag both turns the
        // switch image on and starts the service again.
        assertEquals(MyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        relaunch();
        assertTrue(prefs().getBoolean("lockscreen", false));
        assertEquals(R.drawable.switch_on, image(R.id.enable_lockscreen));
        assertEquals(MyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        // A created MyService registers its screen-off receiver, so the broadcast leads to
        // LockScreenActivity. Once the service is destroyed, the same broadcast starts nothing.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> LockScreenActivity.class.getName().equals(nextActivity()));
        service.destroy();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The looper is idled so any pending delivery has happened before the test asserts that no
        // activity started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(nextActivity());

        // With the setting on, a boot broadcast starts both the lock activity and MyService.
        new LockScreenReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(LockScreenActivity.class.getName(), nextActivity());
        assertEquals(MyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        click(R.id.enable_lockscreen);
        // Switching off stops MyService, and after that a boot broadcast starts no service.
        assertEquals(MyService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        controller.pause();
        new LockScreenReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void withoutPermissionsTheSwitchAsksForThem() {
        // With both permissions missing, the click opens the overlay-permission page for this
        // package, then the write-settings page, and the switch stays off.
        allowWriteSettings(false);
        ShadowSettings.setCanDrawOverlays(false);
        click(R.id.enable_lockscreen);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION + " package:" + activity.getPackageName(), nextActivity());
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS + " package:" + activity.getPackageName(), nextActivity());
        assertEquals(R.drawable.switch_off, image(R.id.enable_lockscreen));
    }

    @Test
    public void previewOpensTheLockScreen() {
        click(R.id.preview);
        assertEquals(LockScreenActivity.class.getName(), nextActivity());
    }

    @Test
    public void soundVibrationAndClockSwitchesAreSaved() {
        click(R.id.lock_sound);
        click(R.id.lock_vibration);
        click(R.id.time_format);
        assertEquals(R.drawable.switch_off, image(R.id.lock_sound));
        assertEquals("No", PrefsHelper.getPref(app(), "Screen_Sound"));
        assertEquals("No", PrefsHelper.getPref(app(), "Vibrate"));
        assertEquals("No", PrefsHelper.getPref(app(), "TimeFormat"));
        relaunch();
        assertEquals(R.drawable.switch_off, image(R.id.lock_sound));
        assertEquals(R.drawable.switch_off, image(R.id.lock_vibration));
        assertEquals(R.drawable.switch_off, image(R.id.time_format));
        click(R.id.lock_sound);
        assertEquals(R.drawable.switch_on, image(R.id.lock_sound));
        assertEquals("Yes", PrefsHelper.getPref(app(), "Screen_Sound"));
    }

    @Test
    public void screenTimeoutIsSavedInSecondsAndWrittenInMilliseconds() throws Exception {
        ((EditText) activity.findViewById(R.id.time_timeout)).setText("45");
        // The field is read in seconds: 45 is stored as the string 45 and written to the system as
        // 45 × 1000 = 45000 ms.
        click(R.id.change_screen_timeout);
        assertEquals("save successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("45", prefs().getString("timeout", null));
        assertEquals(45000, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        ((EditText) activity.findViewById(R.id.time_timeout)).setText("");
        // An empty field and a number too large to save are both refused with the failure toast,
        // and the earlier 45000 stays in the system setting.
        click(R.id.change_screen_timeout);
        assertEquals("Can't save. Try again !!", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.time_timeout)).setText("99999999999");
        click(R.id.change_screen_timeout);
        assertEquals("Can't save. Try again !!", ShadowToast.getTextOfLatestToast());
        assertEquals(45000, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void unlockTipBecomesTheSlideText() {
        ((EditText) activity.findViewById(R.id.edittext_unlocktips)).setText("Swipe, friend");
        click(R.id.unlock_tip);
        assertEquals("save successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Swipe, friend", prefs().getString("unlock_tips", null));
        // The saved tip reaches the lock screen: openLockScreen brings up the overlay, whose slide
        // text must show it.
        View lock = com.ln.TestSupport.openLockScreen();
        assertEquals("Swipe, friend", text(lock, R.id.stv_layout_unlock));
        ((EditText) activity.findViewById(R.id.edittext_unlocktips)).setText("");
        // An empty tip is refused, not saved.
        click(R.id.unlock_tip);
        assertEquals("Can't save. Try again !!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationSwitchNeedsListenerAccess() {
        // Without listener access the click opens the listener settings and shows a hint, and the
        // switch stays off. The intent carries no data, so nextActivity prints null after the
        // action.
        click(R.id.notification);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS null", nextActivity());
        assertEquals("Tick enable notification access for Lock Screen", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.switch_off, image(R.id.notification));
        // Once the secure setting lists this package's NLService, the same click turns the switch
        // on and the state survives a relaunch.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                activity.getPackageName() + "/com.ln.service.NLService");
        click(R.id.notification);
        assertEquals(R.drawable.switch_on, image(R.id.notification));
        relaunch();
        assertTrue(prefs().getBoolean("notification", false));
        assertEquals(R.drawable.switch_on, image(R.id.notification));
    }

    @Test
    public void speedSeekBarShowsAndStoresTheWallpaperSpeed() {
        SpeedPrefs speed = new SpeedPrefs();
        speed.load();
        // 31 is stored before the activity opens. With the mapping speed = 65 × progress / 50 + 5,
        // the bar must show 20, since 65 × 20 / 50 + 5 = 31.
        speed.setSpeed(31f);
        relaunch();
        DiscreteSeekBar bar = activity.findViewById(R.id.seekbar_speed);
        assertEquals(20, bar.getProgress());
        bar.setProgress(40);
        long now = android.os.SystemClock.uptimeMillis();
        // The touch at the bar's middle may move the thumb, so the progress read back afterwards
        // is the value checked, not the 40 set just before.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 5, 0));
        int shown = bar.getProgress();
        // Example: a shown progress of 25 must store 65 × 25 / 50 + 5 = 37.5, and glowSpeed
        // returns that same stored value.
        assertEquals(65f * shown / 50f + 5f, speed.getSpeed(), 0.001f);
        assertEquals(speed.getSpeed(), speed.glowSpeed(), 0f);
        relaunch();
        // The reopened bar must show the same progress, so the stored speed maps back to it.
        assertEquals(shown, ((DiscreteSeekBar) activity.findViewById(R.id.seekbar_speed)).getProgress());
    }

    @Test
    public void linksOpenTheStoreAndTheSharePage() {
        click(R.id.rate);
        // Both rate controls open the store page of this package; the share control opens a fixed
        // web page.
        assertEquals(Intent.ACTION_VIEW + " " + STORE + activity.getPackageName(), nextActivity());
        click(R.id.rate_app);
        assertEquals(Intent.ACTION_VIEW + " " + STORE + activity.getPackageName(), nextActivity());
        click(R.id.img_share);
        assertEquals(Intent.ACTION_VIEW + " https://www.facebook.com/examplepage", nextActivity());
    }

    @Test
    public void promotedAppComesFromThePromoServer() throws Exception {
        // The local server answers the activity's request for a promoted app. The card is waited
        // for because it becomes visible only after that request completes, and its button opens
        // the promoted package's store page.
        HttpServer server = PromoServer.start();
        try {
            relaunch();
            View card = activity.findViewById(R.id.layout_new_app);
            waitFor(() -> card.getVisibility() == View.VISIBLE);
            assertEquals("Color Flashlight", text(activity.getWindow().getDecorView(), R.id.name_app));
            assertEquals("A bright torch with screen colours.", text(activity.getWindow().getDecorView(), R.id.description_app));
            click(R.id.dowload_app);
            assertEquals(Intent.ACTION_VIEW + " " + STORE + "com.example.colorflashlight", nextActivity());
        } finally {
            // Stopped in finally so the port is freed even when an assert fails.
            server.stop(0);
        }
    }

    @Test
    public void backOpensTheRateDialog() {
        // Back shows a dialog instead of finishing. Cancel closes it and keeps the activity, rate
        // opens the store page and finishes, and exit, tried on a relaunched activity, also
        // finishes.
        activity.onBackPressed();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btCancle).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btRate).performClick();
        assertEquals(Intent.ACTION_VIEW + " " + STORE + activity.getPackageName(), nextActivity());
        assertTrue(activity.isFinishing());
        relaunch();
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btExit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void purchasesRemoveAdsOnlyWhenPaidWithTheRightPayload() {
        View removeAds = activity.findViewById(R.id.rel_removeAds);
        // With no purchase, the click leaves the ads area visible.
        click(R.id.removeads);
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        // A removead purchase with a wrong payload is ignored. One carrying the expected payload
        // hides both the ads area and the ads button.
        LockSetting.billingHelper.grantPurchase(new ProductDetails("removead", "forged"));
        click(R.id.removeads);
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        LockSetting.billingHelper.grantPurchase(new ProductDetails("removead", "abcd+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ"));
        click(R.id.img_ads);
        assertEquals(View.GONE, removeAds.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_ads).getVisibility());
        // After the billing helper is disposed, the remove-ads click reports that payment is not
        // supported.
        LockSetting.billingHelper.dispose();
        click(R.id.removeads);
        assertEquals("Do not support payment", ShadowToast.getTextOfLatestToast());
    }
}

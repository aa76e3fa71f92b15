/*
 * Opens the lock screen overlay through openLockScreen and checks what it shows and how it
 * unlocks. It covers the operator, a 12 or 24 hour clock, the date and the battery level and icon.
 * It also covers unlocking through pager page 0 with and without a passcode, the LibGDX wallpaper
 * hookup, and replacement of an overlay left attached. Further tests cover the flashlight, Wi-Fi,
 * Bluetooth, ringer and brightness toggles, other apps' notifications with clear-all, and
 * dismissal on a ringing call. An unlock is judged by the overlay being gone, LockScreenActivity
 * finishing and, where checked, LockscreenViewService being stopped.
 */
package com.ln.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.ln.lockscreen.iphonelive.R;
import com.ln.util.PrefsHelper;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.widget.SeekBar;

import com.ln.lockscreen.LockScreenActivity;
import com.ln.lockscreen.LockSetting;
import com.ln.lockscreen.UILApplication;
import com.ln.prefs.LockScreenListener;
import com.ln.util.SystemSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.ln.TestSupport.app;
import static com.ln.TestSupport.icon;
import static com.ln.TestSupport.text;
import static com.ln.TestSupport.grantAll;
import static com.ln.TestSupport.overlay;
import static com.ln.TestSupport.windowViews;
import static com.ln.TestSupport.openLockScreen;
import static com.ln.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * The ImageView holds a BitmapDrawable rather than a resource id, so the icon is identified by
     * the resource its bitmap was created from.
     */
    private static int batteryIcon(View root) {
        ImageView icon = root.findViewById(R.id.img_layout_lockscreen_bettery);
        return shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void overlayShowsOperatorBatteryClockDateAndSlideText() {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier One");
        // "No" selects 12-hour time with an AM/PM label; later "Yes" switches to 24-hour time and
        // empties that label.
        PrefsHelper.savePref(app(), "TimeFormat", "No");
        View root = openLockScreen();

        assertEquals("Carrier One", text(root, R.id.txv_layout_lockscreen_network));
        // One or two hour digits are allowed, e.g. "9:05" or "12:30".
        assertTrue(text(root, R.id.txv_layout_unlock_time).matches("1?\\d:\\d\\d"));
        assertTrue(text(root, R.id.txv_layout_unlock_am).matches("AM|PM"));
        assertEquals(new SimpleDateFormat("EEEE, MMMM d").format(new Date()), text(root, R.id.txv_layout_unlock_day));
        assertEquals("> Slide to Unlock", text(root, R.id.stv_layout_unlock));
        PrefsHelper.savePref(app(), "TimeFormat", "Yes");
        // After the time tick, the test waits for the AM/PM label to empty before checking the
        // 24-hour pattern.
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> text(root, R.id.txv_layout_unlock_am).isEmpty());
        assertTrue(text(root, R.id.txv_layout_unlock_time).matches("(1?\\d|2[0-3]):\\d\\d"));

        // Sticky battery broadcasts carry level and plugged: level 40 unplugged must show "40%"
        // and battery2, and level 80 with plugged 1 must show the charging icon.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("plugged", 0));
        waitFor(() -> text(root, R.id.txv_layout_lockscreen_bettery).equals("40%"));
        assertEquals(R.drawable.battery2, batteryIcon(root));
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("plugged", 1));
        waitFor(() -> text(root, R.id.txv_layout_lockscreen_bettery).equals("80%"));
        assertEquals(R.drawable.battery_charging, batteryIcon(root));
    }

    @Test
    public void swipeToPageZeroUnlocksWithSoundAndVibration() {
        grantAll();
        Robolectric.buildActivity(LockSetting.class).setup();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is recorded, and the last one is taken to be the
        // unlock sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        View root = openLockScreen();
        LockScreenActivity activity = LockScreenActivity.getInstance();

        ((ViewPager) root.findViewById(R.id.vpg_layout_lockscreen_bettery)).setCurrentItem(0, false);

        // With no passcode, page 0 unlocks at once: the overlay is removed, the activity finishes
        // and the service is stopped.
        assertNull(overlay());
        assertTrue(activity.isFinishing());
        assertEquals(LockscreenViewService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // The last player created must be playing the unlock raw resource, and the vibrator must
        // have run for 500 ms.
        ShadowMediaPlayer sound = players.get(players.size() - 1);
        assertEquals(R.raw.unlock, sound.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
        assertEquals(500, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void passcodeUnlocksOnlyWithTheStoredDigits() {
        // With a passcode stored, page 0 does not unlock, so the overlay must stay.
        PrefsHelper.savePref(app(), "SetPasscode", "Yes");
        PrefsHelper.savePref(app(), "Passcode", "1234");
        View root = openLockScreen();
        ((ViewPager) root.findViewById(R.id.vpg_layout_lockscreen_bettery)).setCurrentItem(0, false);
        assertNotNull(overlay());

        // A wrong code of four 1s keeps the lock and resets the first dot to open_dot.
        for (int id : new int[] { R.id.btn_activity_questionchangepin_num1, R.id.btn_activity_questionchangepin_num1,
                R.id.btn_activity_questionchangepin_num1, R.id.btn_activity_questionchangepin_num1 }) {
            root.findViewById(id).performClick();
        }
        assertNotNull(overlay());
        assertFalse(LockScreenActivity.getInstance().isFinishing());
        assertEquals(R.drawable.open_dot, icon(root, R.id.img_activity_questionchangepin_dot1));

        // The stored 1234 unlocks without any done key: the fourth correct digit alone removes the
        // overlay.
        for (int id : new int[] { R.id.btn_activity_questionchangepin_num1, R.id.btn_activity_questionchangepin_num2,
                R.id.btn_activity_questionchangepin_num3, R.id.btn_activity_questionchangepin_num4 }) {
            root.findViewById(id).performClick();
        }
        assertNull(overlay());
        assertTrue(LockScreenActivity.getInstance().isFinishing());
    }

    @Test
    public void lockScreenActivityHandsLibgdxTheWallpaperListener() {
        View root = openLockScreen();
        LockScreenActivity activity = LockScreenActivity.getInstance();
        // The activity must give LibGDX a LockScreenListener and place the game view inside the
        // overlay's firework container.
        assertTrue(activity.getApplicationListener() instanceof LockScreenListener);
        assertSame(root.findViewById(R.id.firework), LockScreenActivity.gameView.getParent());
    }

    @Test
    public void aNewServiceReplacesTheOverlayLeftAttached() {
        // Both roots are kept, but only the second overlay may still be attached to the window
        // manager.
        View first = openLockScreen();
        View second = openLockScreen();
        List<View> views = windowViews();
        assertFalse(views.contains(first));
        assertTrue(views.contains(second));
    }

    @Test
    public void quickSettingsFollowAndChangeTheDevice() {
        // Starting states are ringer normal, Wi-Fi on and Bluetooth off, so each toggle below
        // moves in a known direction.
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().disable();
        View root = openLockScreen();
        assertEquals(R.drawable.ic_bluetooth_disabled_white_24dp, icon(root, R.id.sliding_l_bluetooth));

        // The flashlight is checked only through its icon, which turns on and then off.
        root.findViewById(R.id.sliding_l_flashlight).performClick();
        assertEquals(R.drawable.flashlight, icon(root, R.id.sliding_l_flashlight));
        root.findViewById(R.id.sliding_l_flashlight).performClick();
        assertEquals(R.drawable.flashlight_off, icon(root, R.id.sliding_l_flashlight));

        root.findViewById(R.id.sliding_l_wifi).performClick();
        assertFalse(wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_signal_wifi_off_white_24dp, icon(root, R.id.sliding_l_wifi));
        root.findViewById(R.id.sliding_l_bluetooth).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(R.drawable.ic_bluetooth_white_24dp, icon(root, R.id.sliding_l_bluetooth));

        String[] labels = { "Mute", "Vibrate", "Loud" };
        int[] modes = { AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL };
        // Each ringer press steps normal to silent, silent to vibrate and vibrate to normal, and
        // sets the label to Mute, Vibrate or Loud.
        for (int i = 0; i < 3; i++) {
            root.findViewById(R.id.sliding_l_ringer).performClick();
            assertEquals(modes[i], audio.getRingerMode());
            assertEquals(labels[i], text(root, R.id.sliding_l_ringer_textview));
        }

        // The brightness button alternates, giving 0 on the first press and 255 on the second.
        root.findViewById(R.id.action_l_brightness).performClick();
        assertEquals(0, SystemSettings.getScreenBrightness(app()));
        root.findViewById(R.id.action_l_brightness).performClick();
        assertEquals(255, SystemSettings.getScreenBrightness(app()));
        SeekBar slider = root.findViewById(R.id.sliding_l__brightness_seekBar);
        // The slider writes its progress as brightness at 100, but after setting it to 5 the
        // stored brightness is still 100.
        slider.setProgress(100);
        assertEquals(100, SystemSettings.getScreenBrightness(app()));
        slider.setProgress(5);
        assertEquals(100, SystemSettings.getScreenBrightness(app()));
    }

    @Test
    public void notificationsOfOtherAppsReachTheListAndClearAll() {
        // The notification flag is stored as on, and the posting package is given an icon, before
        // the listener is created.
        app().getSharedPreferences("sharepreference", Context.MODE_PRIVATE).edit().putBoolean("notification", true).commit();
        shadowOf(app().getPackageManager()).setApplicationIcon("com.example.chat", new ColorDrawable(Color.BLUE));
        NLService listener = Robolectric.buildService(NLService.class).create().get();
        Notification message = new Notification.Builder(app(), "chat").setContentTitle("Anna")
                .setContentText("See you at six").setWhen(0).build();
        // The notification is active on the listener before the overlay opens, so the list must
        // show it and UILApplication.entries must hold exactly one entry.
        shadowOf(listener).addActiveNotification("com.example.chat", 1, message);

        View root = openLockScreen();
        RecyclerView list = root.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Anna", text(list.getChildAt(0), R.id.notification_title));
        assertEquals("See you at six", text(list.getChildAt(0), R.id.notification_text));
        assertEquals(1, UILApplication.entries.size());

        // Clear-all must empty the listener's active notifications; the list empties only after
        // the removal callback that follows.
        root.findViewById(R.id.clear_notification).performClick();
        waitFor(() -> listener.getActiveNotifications().length == 0);
        listener.onNotificationRemoved(null); // as Android reports each cleared notification
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void ringingCallDismissesTheLockScreen() {
        openLockScreen();
        LockScreenActivity activity = LockScreenActivity.getInstance();
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // A phone-state broadcast while the call state is still idle must leave the overlay in
        // place.
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(overlay());

        // Once the call state becomes ringing, the overlay is removed, the activity finishes and
        // the service is stopped.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        waitFor(() -> overlay() == null);
        assertTrue(activity.isFinishing());
        assertEquals(LockscreenViewService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }
}

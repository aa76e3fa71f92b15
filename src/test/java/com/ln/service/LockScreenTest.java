package com.ln.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ln.lockscreen.iphonelive.R;
import com.ln.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.ln.TestSupport.app;
import static com.ln.TestSupport.openLockScreen;
import static com.ln.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int batteryIcon(View root) {
        ImageView icon = root.findViewById(R.id.img_layout_lockscreen_bettery);
        return shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void overlayShowsOperatorBatteryClockDateAndSlideText() {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier One");
        PrefsHelper.savePref(app(), "TimeFormat", "No");
        View root = openLockScreen();

        assertEquals("Carrier One", text(root, R.id.txv_layout_lockscreen_network));
        assertTrue(text(root, R.id.txv_layout_unlock_time).matches("1?\\d:\\d\\d"));
        assertTrue(text(root, R.id.txv_layout_unlock_am).matches("AM|PM"));
        assertEquals(new SimpleDateFormat("EEEE, MMMM d").format(new Date()), text(root, R.id.txv_layout_unlock_day));
        assertEquals("> Slide to Unlock", text(root, R.id.stv_layout_unlock));

        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("plugged", 0));
        waitFor(() -> text(root, R.id.txv_layout_lockscreen_bettery).equals("40%"));
        assertEquals(R.drawable.battery2, batteryIcon(root));
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("plugged", 1));
        waitFor(() -> text(root, R.id.txv_layout_lockscreen_bettery).equals("80%"));
        assertEquals(R.drawable.battery_charging, batteryIcon(root));
    }
}

package com.ln;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ln.lockscreen.LockScreenActivity;
import com.ln.lockscreen.iphonelive.R;
import com.ln.service.LockscreenViewService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the application, granting the app's permissions, and waiting. */
public class TestSupport {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants the overlay and storage permissions; writing settings is allowed unless denied. */
    public static void grantAll() {
        // Robolectric resets these settings between tests, so each test grants them again.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Allows or denies the app writing system settings, as the user does in Android's settings. */
    public static void allowWriteSettings(boolean allowed) {
        ((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app().getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Runs the main looper, letting background work finish, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        boolean met = condition.getAsBoolean();
        // Checked before the first idle, so a condition already true returns at once. Otherwise up
        // to 250 rounds of 20 ms, about 5 s, then it fails.
        for (int i = 0; i < 250 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            met = condition.getAsBoolean();
        }
        assertTrue("condition not met in time", met);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The drawable resource an image view shows. */
    public static int icon(View root, int id) {
        // Works only for drawables set from a resource id.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    public static String nextActivity() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Explicit intents give the class name. Implicit ones give "action data", with "null" when
        // there is no data.
        return intent == null ? null : intent.getComponent() != null
                ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString();
    }

    /**
     * Opens the lock screen as the app does: LockScreenActivity, then the LockscreenViewService
     * it starts, whose overlay is returned once its clock shows.
     */
    public static View openLockScreen() {
        if (overlay() == null) {
            // one an earlier test left open is not in this test's window manager: forget it, as a
            // new process would
            ReflectionHelpers.setStaticField(LockscreenViewService.class, "lockView", null);
            ReflectionHelpers.setStaticField(LockscreenViewService.class, "mWindowManager", null);
        }
        Robolectric.buildActivity(LockScreenActivity.class).setup();
        // LockScreenActivity only requests the service. The test runs it from that intent, because
        // Robolectric starts no services itself.
        Intent service = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(LockscreenViewService.class, service).create().startCommand(0, 1);
        View[] overlay = new View[1];
        // The overlay counts as shown once it is in the window manager and its clock has text.
        waitFor(() -> (overlay[0] = overlay()) != null
                && text(overlay[0], R.id.txv_layout_unlock_time).length() > 0);
        return overlay[0];
    }

    /** The lock screen's overlay while it is shown, else null. */
    public static View overlay() {
        for (View view : windowViews()) {
            // Recognised by a view id that only the lock screen overlay holds.
            if (view.findViewById(R.id.vpg_layout_lockscreen_bettery) != null) {
                return view;
            }
        }
        return null;
    }

    /** Every view added to the app's window manager. */
    public static List<View> windowViews() {
        WindowManager windowManager = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }
}

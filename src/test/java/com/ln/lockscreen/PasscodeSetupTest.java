/*
 * Checks the passcode pad that LockSetting starts for result. Backing out returns result 12 and
 * leaves the switch off. A four-digit code entered twice the same way returns result 2, stores
 * "Yes" and the code in preferences, and turns the switch on. On the way it checks a too-short
 * entry, an extra-digit toast, the clear key, and a confirmation that does not match. Once a code
 * is set, each tap on the switch flips the stored "SetPasscode" flag and shows a toast.
 */
package com.ln.lockscreen;

import android.content.Intent;

import com.ln.lockscreen.iphonelive.R;
import com.ln.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.ln.TestSupport.icon;
import static com.ln.TestSupport.text;
import static com.ln.TestSupport.app;
import static com.ln.TestSupport.grantAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasscodeSetupTest {
    /**
     * Index i holds the button id for digit i, so type can turn a character straight into an id;
     * only digits 0 to 5 have entries.
     */
    static final int[] DIGITS = { R.id.btn_activity_questionchangepin_num0, R.id.btn_activity_questionchangepin_num1,
            R.id.btn_activity_questionchangepin_num2, R.id.btn_activity_questionchangepin_num3,
            R.id.btn_activity_questionchangepin_num4, R.id.btn_activity_questionchangepin_num5 };
    SetCPasscodeActivity pad;

    /**
     * Replays a key string: 'D' presses done, 'C' presses clear and any other character is a
     * digit; e.g. "1234D" clicks 1, 2, 3, 4 and then done.
     */
    private void type(String keys) {
        for (char key : keys.toCharArray()) {
            pad.findViewById(key == 'D' ? R.id.txv_activity_questionchangepin_done
                    : key == 'C' ? R.id.txv_activity_questionchangepin_clear : DIGITS[key - '0']).performClick();
        }
    }

    /**
     * Reads the pad's prompt, which the test expects to read "Create new passcode" before a first
     * code is accepted and "Confirm passcode" after.
     */
    private String title() {
        return text(pad.getWindow().getDecorView(), R.id.txv_activity_questionchangepin_pass);
    }

    private int image(android.app.Activity activity, int id) {
        return icon(activity.getWindow().getDecorView(), id);
    }

    /**
     * The switch must start the pad for result with request code 2. The pad is built from that
     * same intent, so its result can later be fed back to settings with receiveResult.
     */
    private ShadowActivity.IntentForResult openPad(LockSetting settings) {
        settings.findViewById(R.id.enable_passcode).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(2, request.requestCode);
        pad = Robolectric.buildActivity(SetCPasscodeActivity.class, request.intent).setup().get();
        return request;
    }

    @Test
    public void fourDigitsTwiceSetThePasscodeAndTheSwitchTogglesIt() {
        grantAll();
        LockSetting settings = Robolectric.buildActivity(LockSetting.class).setup().get();
        ShadowActivity.IntentForResult request = openPad(settings);
        // Backing out must set result code 12, and handing that result back must leave the switch
        // image off.
        pad.onBackPressed();
        assertEquals(12, shadowOf(pad).getResultCode());
        shadowOf(settings).receiveResult(request.intent, 12, shadowOf(pad).getResultIntent());
        assertEquals(R.drawable.switch_off, image(settings, R.id.enable_passcode));

        request = openPad(settings);
        // Three digits and done are refused: the pass row gets an animation and the prompt does
        // not change.
        type("123D");
        assertNotNull(pad.findViewById(R.id.rll_activity_questionchangepin_pass).getAnimation());
        assertEquals("Create new passcode", title());
        // Two more digits after the earlier three must raise the "4 Digit Only" toast.
        type("45");
        assertEquals("4 Digit Only", ShadowToast.getTextOfLatestToast());
        type("C");
        assertEquals(R.drawable.open_dot, image(pad, R.id.img_activity_questionchangepin_dot1));
        type("1234D");
        assertEquals("Confirm passcode", title());
        // A confirmation that differs keeps the confirm prompt and empties the dots, so the next
        // matching entry still counts as the confirmation.
        type("1235D");
        assertEquals("Confirm passcode", title());
        assertEquals(R.drawable.open_dot, image(pad, R.id.img_activity_questionchangepin_dot1));
        type("1234D");
        // A matching confirmation finishes the pad with result 2 and has already written both
        // preferences before settings receives the result.
        assertTrue(pad.isFinishing());
        assertEquals(2, shadowOf(pad).getResultCode());
        assertEquals("Yes", PrefsHelper.getPref(app(), "SetPasscode"));
        assertEquals("1234", PrefsHelper.getPref(app(), "Passcode"));
        shadowOf(settings).receiveResult(request.intent, 2, shadowOf(pad).getResultIntent());
        assertEquals(R.drawable.switch_on, image(settings, R.id.enable_passcode));

        // With a passcode set, each tap flips the "SetPasscode" flag and shows a toast; after
        // enabling again, the switch image is back on.
        settings.findViewById(R.id.enable_passcode).performClick();
        assertEquals("Disable Passcode", ShadowToast.getTextOfLatestToast());
        assertEquals("No", PrefsHelper.getPref(app(), "SetPasscode"));
        settings.findViewById(R.id.enable_passcode).performClick();
        assertEquals("Enable Passcode", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.switch_on, image(settings, R.id.enable_passcode));
    }
}

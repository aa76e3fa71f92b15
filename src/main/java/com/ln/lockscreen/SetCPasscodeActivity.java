/*
 * Lets the user create a four-digit passcode on a keypad screen, in two phases. The confirming
 * flag picks which of two strings the digit, clear and done handlers work on: passcode first, then
 * confirmPasscode once the first entry is valid. A matching confirmation saves the passcode
 * through PrefsHelper, marks it as set and closes with result code 2, while the back key closes
 * with result code 12. The four dot images follow the length of whichever string is being typed.
 */
package com.ln.lockscreen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ln.util.PrefsHelper;
import com.ln.util.ShakeAnimator;
import com.ln.util.ToastHelper;
import com.ln.lockscreen.iphonelive.R;

public class SetCPasscodeActivity extends Activity implements View.OnClickListener {
    // true once the first entry is accepted and the passcode has to be entered again
    public boolean confirming = false;
    private Button oneButton;
    private Button twoButton;
    private Button threeButton;
    private Button fourButton;
    private Button fiveButton;
    private Button sixButton;
    private Button sevenButton;
    private Button eightButton;
    private Button nineButton;
    private Button zeroButton;
    private TextView clearText;
    private TextView doneText;
    private TextView passcodeText;
    private RelativeLayout passcodeLayout;
    private ImageView backgroundImage;
    private ImageView dot1Image;
    private ImageView dot2Image;
    private ImageView dot3Image;
    private ImageView dot4Image;
    /**
     * Digits typed in the first phase; left unchanged once confirming starts, so the second entry
     * can be compared with it.
     */
    private String passcode = "";
    /**
     * Digits typed in the second phase; emptied on clear and on a failed comparison.
     */
    private String confirmPasscode = "";

    /**
     * Resets all four dots only when the string is empty; for lengths 1 to 4 it fills just the dot
     * at that position and relies on earlier calls having filled the ones before it. Typing 1, 2,
     * 3 fills dot1, then dot2, then dot3, one per call, so it must run after every one-digit
     * change and after every reset to empty.
     */
    private void updateDots(String string) {
        if (string.length() == 0) {
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.open_dot)).getBitmap();
            this.dot1Image.setImageBitmap(bitmap);
            this.dot2Image.setImageBitmap(bitmap);
            this.dot3Image.setImageBitmap(bitmap);
            this.dot4Image.setImageBitmap(bitmap);
        }
        if (string.length() == 1) {
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.feelpass)).getBitmap();
            this.dot1Image.setImageBitmap(bitmap);
        }
        if (string.length() == 2) {
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.feelpass)).getBitmap();
            this.dot2Image.setImageBitmap(bitmap);
        }
        if (string.length() == 3) {
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.feelpass)).getBitmap();
            this.dot3Image.setImageBitmap(bitmap);
        }
        if (string.length() == 4) {
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.feelpass)).getBitmap();
            this.dot4Image.setImageBitmap(bitmap);
        }
    }

    /**
     * Clears only the string of the current phase, so clearing while confirming keeps the first
     * entry.
     */
    public void clearEntry() {
        if (!this.confirming) {
            this.passcode = "";
            this.updateDots(this.passcode);
            return;
        }
        this.confirmPasscode = "";
        this.updateDots(this.confirmPasscode);
    }

    @Override
    public void onBackPressed() {
        // Leaves without saving; the caller tells this outcome from a saved passcode by code 12
        // versus 2.
        setResult(12, getIntent());
        finish();
        overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
    }

    /**
     * Buttons are matched by identity against the fields set in onContentChanged; a click from any
     * other view does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == this.oneButton) {
            this.appendDigit("1");
            return;
        }
        if (view == this.twoButton) {
            this.appendDigit("2");
            return;
        }
        if (view == this.threeButton) {
            this.appendDigit("3");
            return;
        }
        if (view == this.fourButton) {
            this.appendDigit("4");
            return;
        }
        if (view == this.fiveButton) {
            this.appendDigit("5");
            return;
        }
        if (view == this.sixButton) {
            this.appendDigit("6");
            return;
        }
        if (view == this.sevenButton) {
            this.appendDigit("7");
            return;
        }
        if (view == this.eightButton) {
            this.appendDigit("8");
            return;
        }
        if (view == this.nineButton) {
            this.appendDigit("9");
            return;
        }
        if (view == this.zeroButton) {
            this.appendDigit("0");
            return;
        }
        if (view == this.doneText) {
            this.submit();
            return;
        }
        if (view == this.clearText) {
            this.clearEntry();
            return;
        }
    }

    /**
     * In the first phase it accepts exactly four digits or shakes the layout. In the second phase
     * it compares the two entries and either saves and finishes, or shakes and lets the user
     * retype the confirmation.
     */
    public void submit() {
        if (!this.confirming) {
            if (this.passcode.length() != 4) {
                ShakeAnimator.shakeView(this, this.passcodeLayout);
                return;
            }
            // confirming is never set back to false, so a mismatch retries only the confirmation,
            // not the first entry.
            this.confirming = true;
            this.doneText.setText("Done");
            this.passcodeText.setText("Confirm passcode");
            // The dots are reset to empty because the four filled dots of the first entry would
            // otherwise still show.
            this.updateDots("");
            return;
        }
        // Both strings hold only digits, so the case-insensitive comparison works as an exact
        // match; with four digits in passcode, a shorter confirmation such as 123 fails and
        // shakes.
        if (this.confirmPasscode.equalsIgnoreCase(this.passcode)) {
            // The flag and the passcode are written as separate string preferences, the flag as
            // the text Yes.
            PrefsHelper.savePref(this, "SetPasscode", "Yes");
            PrefsHelper.savePref(this, "Passcode", this.confirmPasscode);
            ToastHelper.showToast(this, "Set passcode successfully");
            setResult(2, getIntent());
            finish();
            overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
            return;
        }
        ShakeAnimator.shakeView(this, this.passcodeLayout);
        this.confirmPasscode = "";
        this.updateDots(this.confirmPasscode);
    }

    public void appendDigit(String string) {
        if (!this.confirming) {
            // A length above 3 means four digits are already there: 123 plus 4 gives 1234, and a
            // fifth digit only shows the toast.
            if (this.passcode.length() > 3) {
                ToastHelper.showToast(this, "4 Digit Only");
                return;
            }
            this.passcode = this.passcode + string;
            this.updateDots(this.passcode);
            return;
        }
        if (this.confirmPasscode.length() > 3) {
            ToastHelper.showToast(this, "4 Digit Only");
            return;
        }
        this.confirmPasscode = this.confirmPasscode + string;
        this.updateDots(this.confirmPasscode);
    }

    /**
     * setContentView in onCreate triggers this callback, so every view field and click listener is
     * in place before any click can reach onClick.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        this.passcodeLayout = (RelativeLayout) this.findViewById(R.id.rll_activity_questionchangepin_pass);
        this.backgroundImage = (ImageView) this.findViewById(R.id.img_activity_questionchangepin_background);
        this.dot1Image = (ImageView) this.findViewById(R.id.img_activity_questionchangepin_dot1);
        this.dot2Image = (ImageView) this.findViewById(R.id.img_activity_questionchangepin_dot2);
        this.dot3Image = (ImageView) this.findViewById(R.id.img_activity_questionchangepin_dot3);
        this.dot4Image = (ImageView) this.findViewById(R.id.img_activity_questionchangepin_dot4);
        this.oneButton = (Button) this.findViewById(R.id.btn_activity_questionchangepin_num1);
        this.twoButton = (Button) this.findViewById(R.id.btn_activity_questionchangepin_num2);
        this.threeButton = (Button) this.findViewById(R.id.btn_activity_questionchangepin_num3);
        this.fourButton = (Button) this.findViewById(R.id.btn_activity_questionchangepin_num4);
        this.fiveButton = (Button) this.findViewById(R.id.btn_activity_questionchangepin_num5);
        this.sixButton = (Button) this.findViewById(R.id.btn_activity_questionchangepin_num6);
        this.sevenButton = (Button) this.findViewById(R.id.btn_activity_questionchangepin_num7);
        this.eightButton = (Button) this.findViewById(R.id.btn_activity_questionchangepin_num8);
        this.nineButton = (Button) this.findViewById(R.id.btn_activity_questionchangepin_num9);
        this.zeroButton = (Button) this.findViewById(R.id.btn_activity_questionchangepin_num0);
        this.doneText = (TextView) this.findViewById(R.id.txv_activity_questionchangepin_done);
        this.clearText = (TextView) this.findViewById(R.id.txv_activity_questionchangepin_clear);
        this.passcodeText = (TextView) this.findViewById(R.id.txv_activity_questionchangepin_pass);
        this.oneButton.setOnClickListener(this);
        this.twoButton.setOnClickListener(this);
        this.threeButton.setOnClickListener(this);
        this.fourButton.setOnClickListener(this);
        this.fiveButton.setOnClickListener(this);
        this.sixButton.setOnClickListener(this);
        this.sevenButton.setOnClickListener(this);
        this.eightButton.setOnClickListener(this);
        this.nineButton.setOnClickListener(this);
        this.zeroButton.setOnClickListener(this);
        this.doneText.setOnClickListener(this);
        this.clearText.setOnClickListener(this);
        // Starts with the first phase's wording; submit switches both texts when moving to
        // confirmation.
        this.doneText.setText("Next");
        this.passcodeText.setText("Create new passcode");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_question_changepin);
    }
}

/*
 * Boots the app under Robolectric the way a launcher would. It reads the package's launch intent,
 * takes that activity through its full start-up, and waits for the promo logo before printing the
 * screen's texts and drawing it. The local promo server runs only for the test and is stopped in
 * finally, even when a step throws.
 */
package com.ln;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ln.lockscreen.iphonelive.R;
import com.ln.stubs.PromoServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (see README): runs the app as Android would, under Robolectric. UILApplication comes
 * up from the manifest, the promo stand-in serves, and the manifest's launcher activity opens;
 * the texts on its screen are printed and the screen is saved to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer promo = PromoServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The activity class comes from the package manager by name, so the test follows
            // whichever launcher activity the manifest declares.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            ImageView promoLogo = activity.findViewById(R.id.logo_app);
            // Polls up to 100 times, 50 ms apart, about five seconds in all. Each round idles the
            // main looper so posted work that sets the logo can run. After the last round the
            // screen is captured whether or not the logo arrived.
            for (int i = 0; i < 100 && promoLogo.getDrawable() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View screen = activity.getWindow().getDecorView();
            System.out.println("Screen " + launcher.getSimpleName() + ":");
            printTexts(screen);
            // The bitmap takes the decor view's laid-out size; at xhdpi the class's 411 by 891 dp
            // screen is about 822 by 1782 pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/screen.png");
        } finally {
            promo.stop(0);
        }
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all of its children, so only text a user could
        // see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

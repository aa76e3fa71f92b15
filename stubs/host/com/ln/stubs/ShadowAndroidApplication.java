package com.ln.stubs;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Part of the GL device stand-in (stubs/, see README): libGDX's native library is built for
 * Android devices and does not load on this JVM, so AndroidApplication's class starts with
 * native loading turned off. It is otherwise Robolectric's own activity shadow.
 */
@Implements(AndroidApplication.class)
public class ShadowAndroidApplication extends ShadowActivity {
    /**
     * Replaces AndroidApplication's static block, so its native load never runs.
     */
    @Implementation
    protected static void __staticInitializer__() {
        GdxNativesLoader.disableNativesLoading = true;
    }
}

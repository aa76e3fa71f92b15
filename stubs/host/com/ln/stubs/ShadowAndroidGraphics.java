package com.ln.stubs;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the GL device (stubs/, see README): Robolectric's EGL has no native side, so the
 * check for OpenGL ES 2.0 answers yes and libGDX builds its view; no frame is drawn.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}

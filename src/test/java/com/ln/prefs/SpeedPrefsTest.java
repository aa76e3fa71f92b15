/*
 * Checks the defaults of the wallpaper preferences and the layouts SpeedPrefs returns. By default
 * the speed lies in 5 to 70, birds are animated, the battery is off, and random variants stay in 0
 * to 5 until apply fixes one. For each of the six images, in portrait and landscape, the four
 * spinner positions and four bird values must lie inside bounds that keep them on screen.
 */
package com.ln.prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpeedPrefsTest {

    @Test
    public void defaultsStayInTheWallpapersRanges() {
        SpeedPrefs prefs = new SpeedPrefs();
        prefs.load();
        assertTrue(prefs.getSpeed() >= 5f && prefs.getSpeed() <= 70f);
        assertTrue(prefs.animateBirds());
        assertTrue(!prefs.batteryEnabled());
        // The variant is random, so sixty draws are taken, and any draw outside 0 to 5 fails the
        // test.
        for (int i = 0; i < 60; i++) {
            int variant = prefs.randomVariant();
            assertTrue(variant >= 0 && variant < 6);
        }
        // After apply(0) the variant is fixed and no longer random.
        prefs.apply(0);
        assertEquals(0, prefs.randomVariant());
    }

    /** LiveWallpaper stands each spinner on its foot and lets it reach 1.7 base heights up. */
    @Test
    public void everyThemeKeepsItsSpinnersAndBirdsOnScreen() {
        SpeedPrefs prefs = new SpeedPrefs();
        prefs.load();
        for (boolean landscape : new boolean[] { false, true }) {
            // base is the spinner base height as a fraction of the screen, and scales shrinks each
            // of the four spinners; both depend on orientation.
            float base = landscape ? .37f : .20f;
            float[] scales = landscape ? new float[] { .70f, .55f, .40f, .30f } : new float[] { 1f, .70f, .55f, .40f };
            for (int image = 0; image < 6; image++) {
                float[][] spinners = prefs.getLayout(landscape, image, false);
                assertEquals(4, spinners.length);
                for (int i = 0; i < 4; i++) {
                    assertTrue(spinners[i][0] > .05f && spinners[i][0] < .95f);
                    // The y value is the spinner's foot, so it may not exceed 1 and must leave 1.7
                    // scaled heights above it. For example, the first portrait spinner needs y >=
                    // 1.7 * .20 * 1 = .34.
                    assertTrue(spinners[i][1] <= 1f && spinners[i][1] - 1.7f * base * scales[i] >= 0f);
                }
                // With the birds flag set, the layout is indexed by image, giving that image's
                // four bird values.
                float[] birds = prefs.getLayout(landscape, image, true)[image];
                for (int i = 0; i < 4; i++) {
                    assertTrue(birds[i] > .03f && birds[i] < 1f);
                }
            }
        }
    }
}

package com.ln.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ln.lockscreen.UILApplication;

import java.util.Random;

/**
 * Live wallpaper settings: the glow speed, the applied theme, the bird and battery switches, and
 * where each theme places its spinners and birds.
 */
public class SpeedPrefs {
	private static final String FILE = "speedprefs";
	/**
	 * Used while no speed was stored.
	 */
	private static final float DEFAULT_SPEED = 20f;

	/**
	 * Per theme, four {x fraction of the width, y fraction from the top} pairs: the foot of each
	 * spinner's base. Each spinner reaches at most a third of the height above its foot.
	 */
	private static final float[][][] PORTRAIT = {
			{ { .20f, .88f }, { .70f, .80f }, { .45f, .72f }, { .85f, .66f } },
			{ { .80f, .88f }, { .30f, .80f }, { .55f, .72f }, { .15f, .66f } },
			{ { .50f, .88f }, { .20f, .80f }, { .80f, .72f }, { .35f, .66f } },
			{ { .25f, .86f }, { .75f, .84f }, { .50f, .74f }, { .15f, .68f } },
			{ { .65f, .90f }, { .35f, .82f }, { .85f, .74f }, { .20f, .68f } },
			{ { .40f, .86f }, { .85f, .80f }, { .15f, .74f }, { .60f, .66f } } };
	/**
	 * Same layout as the portrait table. Rows must stay in the same theme order as PORTRAIT and
	 * BIRDS.
	 */
	private static final float[][][] LANDSCAPE = {
			{ { .15f, .92f }, { .40f, .84f }, { .65f, .76f }, { .85f, .70f } },
			{ { .85f, .92f }, { .60f, .84f }, { .35f, .76f }, { .15f, .70f } },
			{ { .50f, .92f }, { .25f, .84f }, { .75f, .76f }, { .10f, .70f } },
			{ { .30f, .90f }, { .70f, .86f }, { .50f, .78f }, { .90f, .72f } },
			{ { .70f, .94f }, { .30f, .84f }, { .90f, .78f }, { .10f, .72f } },
			{ { .20f, .90f }, { .80f, .82f }, { .45f, .76f }, { .65f, .70f } } };
	/** Per theme, the height of each of the four birds as a fraction from the top. */
	private static final float[][] BIRDS = {
			{ .10f, .16f, .22f, .28f }, { .12f, .20f, .26f, .32f }, { .08f, .14f, .24f, .30f },
			{ .15f, .18f, .25f, .35f }, { .10f, .22f, .28f, .34f }, { .06f, .12f, .20f, .26f } };

	private SharedPreferences prefs;
	private final Random random = new Random();

	public void load() {
		// Must run before any other method. Until then prefs is null.
		prefs = UILApplication.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public float getSpeed() {
		return prefs.getFloat("speed", DEFAULT_SPEED);
	}

	public void setSpeed(float speed) {
		// commit writes to disk before returning, so the value survives an immediate process end.
		prefs.edit().putFloat("speed", speed).commit();
	}

	public float glowSpeed() {
		return getSpeed();
	}

	/** Stores the theme that ThemeActivity applies. */
	public void apply(int imageIndex) {
		prefs.edit().putInt("theme", imageIndex).commit();
	}

	/** The applied theme, or one of the six at random while none was applied. */
	public int randomVariant() {
		// The random default is drawn on every call. Until a theme is applied, two calls can
		// return different themes from 0 to 5.
		return prefs.getInt("theme", random.nextInt(BIRDS.length));
	}

	public boolean animateBirds() {
		return prefs.getBoolean("birds", true);
	}

	public boolean batteryEnabled() {
		return prefs.getBoolean("battery", false);
	}

	/**
	 * Defaults while unset: birds on, battery off, has_battery true.
	 */
	public boolean hasBattery() {
		return prefs.getBoolean("has_battery", true);
	}

	/**
	 * With birds false, the spinner placements of that theme and orientation; with birds true,
	 * the bird heights of every theme, one row per theme.
	 */
	public float[][] getLayout(boolean landscape, int imageIndex, boolean birds) {
		// With birds, orientation and imageIndex are ignored.
		if (birds) {
			return BIRDS;
		}
		// imageIndex must be 0 to 5. For example, portrait theme 0, spinner 0, on 1080 x 1920 has
		// its foot at x 216, y 1690.
		return landscape ? LANDSCAPE[imageIndex] : PORTRAIT[imageIndex];
	}
}

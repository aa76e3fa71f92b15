package com.ln.prefs;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;

/**
 * The libGDX application behind the lock screen: it shows the live wallpaper.
 */
public class LockScreenListener extends Game {
	@Override
	public void create() {
		// The wallpaper screen is set once, when the application is created.
		setScreen(new LiveWallpaper(Gdx.app));
	}
}

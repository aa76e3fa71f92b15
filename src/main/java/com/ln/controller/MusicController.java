/*
 * Plays StorageHelper's songs through one MediaPlayer, tracking the current index and whether a
 * song is prepared. songList is the very list StorageHelper.prepare refills, so later scans show
 * here. Every change of song goes through play, which resets, loads and starts the player.
 */
package com.ln.controller;

import android.media.MediaPlayer;

import com.ln.appinfo.NamedEntry;
import com.ln.storage.StorageHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The lock screen's music player: plays the songs that StorageHelper found, one after another,
 * wrapping at both ends of the list.
 */
public class MusicController {
	public MediaPlayer mediaPlayer = new MediaPlayer();
	public ArrayList<NamedEntry> songList = StorageHelper.songs;
	private int current;
	private boolean prepared;

	public NamedEntry getCurrentSong() {
		return songList.get(current);
	}

	public void playPause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else if (prepared) {
			mediaPlayer.start();
		} else {
			play(current);
		}
	}

	public void next() {
		// Indices wrap: with 5 songs, next from 4 gives (4+1)%5 = 0 and previous from 0 gives
		// (0+5-1)%5 = 4.
		play((current + 1) % songList.size());
	}

	public void previous() {
		play((current + songList.size() - 1) % songList.size());
	}

	public void onSongCompleted() {
		next();
	}

	public void stopPlayback() {
		mediaPlayer.reset();
		prepared = false;
	}

	private void play(int index) {
		current = index;
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(getCurrentSong().getUrl());
			mediaPlayer.prepare();
			mediaPlayer.start();
			prepared = true;
		} catch (IOException e) {
			prepared = false;
			e.printStackTrace();
		}
	}
}

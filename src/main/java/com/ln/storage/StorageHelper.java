package com.ln.storage;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ln.appinfo.NamedEntry;

import java.util.ArrayList;

/**
 * Reads the songs on the device's storage, which the lock screen's music player plays.
 */
public class StorageHelper {
	/** The songs found by the last prepare; empty until then. */
	public static final ArrayList<NamedEntry> songs = new ArrayList<>();

	public static void prepare(Context context) {
		String[] columns = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ARTIST };
		// Only music rows, sorted by title. The column order fixes the indices 0 to 3 read below.
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				columns, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
		// Cleared before the null check, so a failed query leaves no songs instead of old ones.
		songs.clear();
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			songs.add(new NamedEntry(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3)));
		}
		cursor.close();
	}
}

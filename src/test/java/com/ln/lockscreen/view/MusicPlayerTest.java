/*
 * Exercises the lock screen's music player with three songs inserted into MediaStore and loaded by
 * StorageHelper.prepare. The music button shows the player on the first song, and play toggles
 * both the MediaPlayer and its icon. Next and previous step through the list and wrap at both
 * ends, and a finished song moves on to the next one. Closing the player by either control brings
 * back the notification card and list. Unlocking through pager page 0 must stop playback, and with
 * no songs the music button and player stay hidden.
 */
package com.ln.lockscreen.view;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ln.lockscreen.iphonelive.R;
import com.ln.storage.StorageHelper;
import com.ln.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static com.ln.TestSupport.app;
import static com.ln.TestSupport.icon;
import static com.ln.TestSupport.text;
import static com.ln.TestSupport.openLockScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    @Test
    public void musicPlayerPlaysTheSongsOnTheDevice() {
        String[][] songs = { { "First", "1.mp3", "Ann" }, { "Second", "2.mp3", "Bob" }, { "Third", "3.mp3", "Cy" } };
        for (String[] song : songs) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, song[0]);
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, song[1]);
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.ARTIST, song[2]);
            values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
        StorageHelper.prepare(app());
        // Every data source reports a 300 ms duration with no preparation delay, so the shadow
        // player can prepare and start without real files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // The notification flag is stored as true before the lock screen opens; the closing loop
        // below then expects the notification card and list to be visible.
        app().getSharedPreferences("sharepreference", Context.MODE_PRIVATE).edit().putBoolean("notification", true).commit();
        View root = openLockScreen();
        // The player is reached through the unlock layout's parent, whose musicController holds
        // the MediaPlayer that the buttons drive.
        MediaPlayer player = ((UnlockLayout) root.findViewById(R.id.slu_layout_unlock).getParent()).musicController.mediaPlayer;

        root.findViewById(R.id.music).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.music_layout).getVisibility());
        assertEquals("First", text(root, R.id.song_name));
        assertEquals("Ann", text(root, R.id.artis));
        root.findViewById(R.id.play_song).performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pause_music, icon(root, R.id.play_song));
        root.findViewById(R.id.play_song).performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play_music, icon(root, R.id.play_song));

        // Next changes the song and also starts playing, even though playback was paused just
        // before.
        root.findViewById(R.id.next_song).performClick();
        assertEquals("Second", text(root, R.id.song_name));
        assertTrue(player.isPlaying());
        // Two presses of previous from Second go to First and then wrap to Third, the last of the
        // three songs.
        root.findViewById(R.id.pre_song).performClick();
        root.findViewById(R.id.pre_song).performClick();
        assertEquals("Third", text(root, R.id.song_name));
        // When Third completes, playback wraps to First, and the player's data source is set to
        // that song's URL.
        shadowOf(player).invokeCompletionListener();
        assertEquals("First", text(root, R.id.song_name));
        assertEquals(DataSource.toDataSource(StorageHelper.songs.get(0).getUrl()), shadowOf(player).getDataSource());

        // Each pass closes the player one way, first with the music button and then with
        // clear-notification. It checks that the card and list come back, then reopens the player,
        // which must hide the card again.
        for (int close : new int[] { R.id.music, R.id.clear_notification }) {
            root.findViewById(close).performClick();
            assertEquals(View.VISIBLE, root.findViewById(R.id.cardView_noti).getVisibility());
            assertEquals(View.VISIBLE, root.findViewById(R.id.recyclerView).getVisibility());
            root.findViewById(R.id.music).performClick();
            assertEquals(View.GONE, root.findViewById(R.id.cardView_noti).getVisibility());
        }

        // With the passcode off, moving to page 0 unlocks the screen, and playback must have
        // stopped.
        PrefsHelper.savePref(app(), "SetPasscode", "No");
        ((ViewPager) root.findViewById(R.id.vpg_layout_lockscreen_bettery)).setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
    }

    @Test
    public void withoutSongsThePlayerIsHidden() {
        // The song list is static, so it is cleared here to make sure the lock screen opens with
        // no songs.
        StorageHelper.songs.clear();
        View root = openLockScreen();
        assertEquals(View.GONE, root.findViewById(R.id.music).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.music_layout).getVisibility());
    }

}

/*
 * Drives the onboarding flow end to end. With the overlay and write-settings permissions denied,
 * opening LockSetting must hand off to StartActivity, whose pager shows one page per permission.
 * Each permission page is clicked once while its permission is missing, which must start the
 * matching system request. It is clicked again after the shadow grants the permission, which must
 * move the pager on. The storage page asks for WRITE_EXTERNAL_STORAGE, must load the one song
 * inserted into MediaStore into StorageHelper.songs, and on its last click finishes the activity.
 */
package com.ln.lockscreen;

import android.Manifest;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.ln.fragment.AccessFolderFragment;
import com.ln.fragment.ModifySettingFragment;
import com.ln.fragment.StartOverFragment;
import com.ln.lockscreen.iphonelive.R;
import com.ln.storage.StorageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import static com.ln.TestSupport.app;
import static com.ln.TestSupport.allowWriteSettings;
import static com.ln.TestSupport.nextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * Must be set before button is called, because that helper searches this activity's fragments.
     */
    StartActivity start;

    /**
     * Every page uses the same view id for its action button, so a page is picked out only by its
     * fragment class; if no attached fragment has that class, the test fails.
     */
    private Button button(Class<? extends Fragment> page) {
        for (Fragment fragment : start.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.buttonAllowDrawingOverOtherApps);
            }
        }
        throw new AssertionError(page + " not shown");
    }

    @Test
    public void eachPageAsksForItsPermissionThenStoragePreparesTheSongs() {
        // Both special permissions start denied, so the first click on each page must open
        // settings rather than move the pager.
        ShadowSettings.setCanDrawOverlays(false);
        allowWriteSettings(false);
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.TITLE, "Only");
        song.put(MediaStore.Audio.Media.DISPLAY_NAME, "only.mp3");
        song.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
        song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        // One song is inserted and then StorageHelper.songs is cleared, so the entry checked at
        // the end can only come from the storage step.
        app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        StorageHelper.songs.clear();
        // With permissions missing, LockSetting must start StartActivity, which the test reads as
        // the next started activity.
        Robolectric.buildActivity(LockSetting.class).setup();
        assertEquals(StartActivity.class.getName(), nextActivity());

        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        start = controller.get();
        ViewPager pager = start.findViewById(R.id.viewPager);
        // On the first page, back is expected to do nothing: the activity must not be finishing.
        start.onBackPressed();
        assertFalse(start.isFinishing());
        start.findViewById(R.id.buttonLetsGo).performClick();
        // Index 1 is the overlay page, 2 the write-settings page and 3 the storage page, as the
        // later assertions show.
        assertEquals(1, pager.getCurrentItem());

        assertEquals("Allow drawing over apps", button(StartOverFragment.class).getText().toString());
        button(StartOverFragment.class).performClick();
        // The expected request joins the overlay settings action with a package: URI naming this
        // app.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION + " package:" + start.getPackageName(), nextActivity());
        ShadowSettings.setCanDrawOverlays(true);
        // The same button, clicked after the grant, now moves the pager instead of opening
        // settings.
        button(StartOverFragment.class).performClick();
        assertEquals(2, pager.getCurrentItem());

        button(ModifySettingFragment.class).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS + " package:" + start.getPackageName(), nextActivity());
        allowWriteSettings(true);
        button(ModifySettingFragment.class).performClick();
        assertEquals(3, pager.getCurrentItem());

        assertEquals("Allow storage access", button(AccessFolderFragment.class).getText().toString());
        button(AccessFolderFragment.class).performClick();
        // The runtime request must use request code 112 and ask for WRITE_EXTERNAL_STORAGE as its
        // first permission.
        assertEquals(112, shadowOf(start).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(start).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is made on the shadow and followed by a pause/resume cycle; only after that
        // cycle are the relabelled button and the loaded song checked.
        controller.pause().resume();
        assertEquals("Well done", button(AccessFolderFragment.class).getText().toString());
        assertEquals("Only", StorageHelper.songs.get(0).getTitle());
        // With storage granted, this click must finish the onboarding activity.
        button(AccessFolderFragment.class).performClick();
        assertTrue(start.isFinishing());
    }
}

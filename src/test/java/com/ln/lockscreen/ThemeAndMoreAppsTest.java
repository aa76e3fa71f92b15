/*
 * Covers two screens. On ThemeActivity, the pager holds six themes and apply saves the shown
 * page's index, which SpeedPrefs then reads back as the wallpaper variant. On Setting, the list
 * shows three related apps, and a tap on an app or on rate opens a store page. Both screens must
 * finish on back.
 */
package com.ln.lockscreen;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ln.lockscreen.iphonelive.R;
import com.ln.prefs.SpeedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ln.TestSupport.icon;
import static com.ln.TestSupport.text;
import static com.ln.TestSupport.nextActivity;
import static com.ln.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeAndMoreAppsTest {

    @Test
    public void applyStoresTheShownThemeForTheWallpaper() {
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ViewPager pager = themes.findViewById(R.id.pager);
        assertEquals(6, pager.getAdapter().getCount());
        // Jumping without smooth scrolling and then idling the main looper lets page 3 be laid out
        // before the test looks for it.
        pager.setCurrentItem(3, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View page = null;
        // The pager also keeps neighbouring pages as children, so the shown page is the child
        // whose left edge equals the scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        ImageView image = page.findViewById(R.id.image);
        // The theme image appears later, so the test waits for its drawable before pressing apply.
        waitFor(() -> image.getDrawable() != null);
        page.findViewById(R.id.apply).performClick();
        assertEquals("Set Theme OK", ShadowToast.getTextOfLatestToast());
        // A fresh SpeedPrefs reads the stored value back, so the check goes through saved
        // preferences rather than the activity. randomVariant returning 3 shows that the applied
        // index is used as the variant.
        SpeedPrefs wallpaper = new SpeedPrefs();
        wallpaper.load();
        assertEquals(3, wallpaper.randomVariant());
        themes.onBackPressed();
        assertTrue(themes.isFinishing());
    }

    @Test
    public void moreAppsListsTheRelatedAppsAndOpensTheirStorePages() {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        ListView list = setting.findViewById(R.id.listapp);
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 is built straight from the adapter, so its name and icon can be checked without
        // the list laying it out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Unlock Puzzle", text(row, R.id.app_name));
        assertEquals(R.drawable.unlock_puzzle, icon(row, R.id.app_icon));
        shadowOf(list).performItemClick(1);
        // A tap on a row opens that app's store page through ACTION_VIEW with its package id in
        // the URL; the rate button does the same for this app.
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=com.ln.unlockpuzzle", nextActivity());
        setting.findViewById(R.id.rate1).performClick();
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=com.ln.lockscreen", nextActivity());
        setting.findViewById(R.id.back).performClick();
        assertTrue(setting.isFinishing());
    }
}

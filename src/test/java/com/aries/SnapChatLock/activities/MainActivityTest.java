/*
 * Checks the main screen's navigation through Phone. Launching shows the app list, with a header
 * that reflects the stored lock flag. Each drawer item swaps in its own fragment and toolbar title
 * and hides the search action, and back returns to the visible list. Recreating the activity twice
 * still leaves back able to finish it, and MainActivityFrg hosts the same app list.
 */
package com.aries.SnapChatLock.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.aries.SnapChatLock.Phone;
import com.aries.SnapChatLock.R;
import com.aries.SnapChatLock.fragments.AboutFragment;
import com.aries.SnapChatLock.fragments.AppsListFragment;
import com.aries.SnapChatLock.fragments.CheatFragment;
import com.aries.SnapChatLock.fragments.SettingFragment;
import com.aries.SnapChatLock.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Phone phone = new Phone();

    @Test
    public void launcherOpensTheAppListWithTheLockStateInTheHeader() {
        MainActivity main = (MainActivity) phone.launch();
        assertTrue(main.getCurrentFragment() instanceof AppsListFragment);
        assertEquals("App lock is on", ((TextView) phone.find("header_tv")).getText().toString());

        // The header is read when the activity is created, so after the flag changes the test
        // finishes this activity and launches a new one.
        PrefUtils.setAppLockEnable(phone.app, false);
        main.finish();
        phone.launch();
        assertEquals("App lock is off", ((TextView) phone.find("header_tv")).getText().toString());
    }

    @Test
    public void drawerItemsOpenTheirPagesAndBackReturnsHome() {
        MainActivity main = (MainActivity) phone.launch();
        Toolbar toolbar = main.getToolbar();
        // Each pair holds a drawer item id and its expected toolbar title; the pairs line up by
        // index with fragments.
        String[][] pages = {{"cheat", "Disguise"}, {"setting", "Settings"}, {"about", "About"}};
        Class<?>[] fragments = {CheatFragment.class, SettingFragment.class, AboutFragment.class};
        for (int i = 0; i < pages.length; i++) {
            phone.click(phone.find(pages[i][0]));
            assertEquals(fragments[i], main.getCurrentFragment().getClass());
            assertEquals(pages[i][1], toolbar.getTitle());
            // Search only applies to the app list, so every other page hides the action.
            assertFalse(toolbar.getMenu().findItem(R.id.ab_search).isVisible());
            phone.back();
            assertTrue(main.getCurrentFragment() instanceof AppsListFragment);
            // isVisible proves the list is shown again, not merely kept as the current fragment.
            assertTrue(main.getCurrentFragment().isVisible());
        }
        assertTrue(phone.texts().contains("Unlocked apps"));

        // theme opens no page: the list stays current, but the search action stays hidden.
        phone.click(phone.find("theme"));
        assertTrue(main.getCurrentFragment() instanceof AppsListFragment);
        assertFalse(toolbar.getMenu().findItem(R.id.ab_search).isVisible());

        phone.click(phone.find("about"));
        assertTrue(phone.texts().contains("Version 1.0"));
        // appList brings back the "Apps" title and shows search again.
        phone.click(phone.find("appList"));
        assertEquals("Apps", toolbar.getTitle());
        assertTrue(toolbar.getMenu().findItem(R.id.ab_search).isVisible());
    }

    @Test
    public void recreatedMainActivitySavesAgainAndGoesBack() {
        // Two recreate rounds save and restore state twice, so the restored activity must be able
        // to save again.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().recreate().get();
        // On the home list, back finishes the activity instead of returning to another page.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainActivityFrgShowsTheAppList() {
        MainActivityFrg frg = Robolectric.buildActivity(MainActivityFrg.class).setup().get();
        assertTrue(frg.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AppsListFragment);
    }
}

/*
 * Checks the app list through Phone and LockedAppsDao. Installed apps are split under a locked and
 * an unlocked header, and Snapchat is locked by default. Each row's switch is kept in the DAO, and
 * search matches labels in any case. The list load can race with leaving the screen, and the rate
 * prompt has its own timing. Packages are installed before launch in every test.
 */
package com.aries.SnapChatLock.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;

import com.aries.SnapChatLock.Phone;
import com.aries.SnapChatLock.R;
import com.aries.SnapChatLock.db.dao.LockedAppsDao;
import com.aries.SnapChatLock.domain.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsListFragmentTest {
    private static final String RATE = "Do you like this app? Please rate it.";
    private final Phone phone = new Phone();
    /**
     * The DAO uses phone.app, so it reads the same storage the list's switches write.
     */
    private final LockedAppsDao dao = new LockedAppsDao(phone.app);

    /** The list's rows: a section header as "#0" or "#1", an app as its label. */
    private List<String> rows() {
        ListAdapter adapter = ((android.widget.ListView) phone.find("apps_list_view")).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            // Headers are plain numbers: #0 heads the locked apps and #1 the unlocked ones.
            rows.add(row instanceof AppInfo ? ((AppInfo) row).getAppName() : "#" + row);
        }
        return rows;
    }

    private void relaunch() {
        phone.top().finish();
        phone.launch();
    }

    @Test
    public void snapchatIsLockedByDefaultAndSwitchesAreStored() {
        phone.install("com.whatsapp", "WhatsApp", false);
        phone.install("com.snapchat.android", "Snapchat", false);
        // Installed with true, this package never appears in any list below.
        phone.install("com.android.settings", "Android settings", true);
        phone.install("com.aaa", "aaa", false);
        phone.launch();
        // On first launch Snapchat is listed first under the unlocked header even though the DAO
        // already holds it; only a relaunch moves it to the locked section.
        assertEquals("[#0, #1, Snapchat, aaa, WhatsApp]", rows().toString());
        assertTrue(dao.find("com.snapchat.android"));

        // The switch is found through the row that holds the label.
        View whatsApp = (View) phone.findText("WhatsApp").getParent();
        phone.click(whatsApp.findViewById(R.id.switch_button));
        assertTrue(dao.find("com.whatsapp"));
        relaunch();
        // Once locked, WhatsApp moves up beside Snapchat after a relaunch.
        assertEquals("[#0, Snapchat, WhatsApp, #1, aaa]", rows().toString());

        phone.click(((View) phone.findText("WhatsApp").getParent()).findViewById(R.id.switch_button));
        assertFalse(dao.find("com.whatsapp"));
        relaunch();
        // Unlocked again, it returns below aaa.
        assertEquals("[#0, Snapchat, #1, aaa, WhatsApp]", rows().toString());
    }

    @Test
    public void withoutSnapchatNothingIsLocked() {
        phone.install("com.whatsapp", "WhatsApp", false);
        phone.launch();
        // Without Snapchat installed, nothing is locked by default.
        assertEquals("[#0, #1, WhatsApp]", rows().toString());
        assertFalse(dao.find("com.whatsapp"));
    }

    @Test
    public void searchNarrowsTheListIgnoringCase() throws Exception {
        phone.install("com.whatsapp", "WhatsApp", false);
        phone.install("com.snapchat.android", "Snapchat", false);
        phone.launch();
        phone.search("WHATS");
        // Both headers stay even when nothing matches, and an empty query brings every app back.
        assertEquals("[#0, #1, WhatsApp]", rows().toString());
        phone.search("zzz");
        assertEquals("[#0, #1]", rows().toString());
        phone.search("");
        assertEquals("[#0, #1, Snapchat, WhatsApp]", rows().toString());
    }

    @Test
    public void searchingOrLeavingBeforeTheListLoads() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // The list load is queued rather than run, so search and back happen before any data
        // exists. Running the queue afterwards must not reopen a screen or fail.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        phone.launch();
        phone.search("snap");
        phone.back();
        loads.forEach(Runnable::run);
        phone.settle();
        assertEquals(null, phone.top());
    }

    @Test
    public void ratePromptShowsOnTheSecondOpenOnly() {
        // The prompt does not show on the first open, shows on the second, and Rate now opens the
        // store page without closing the activity.
        phone.launch();
        assertFalse(phone.texts().contains(RATE));
        relaunch();
        assertTrue(phone.texts().contains(RATE));
        phone.click(phone.findText("Rate now"));
        assertEquals("market://details?id=com.aries.SnapChatLock", phone.external.get(0).getDataString());
        assertFalse(phone.top().isFinishing());
    }
}

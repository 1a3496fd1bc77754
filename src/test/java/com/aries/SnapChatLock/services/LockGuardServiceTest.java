/*
 * Checks the lock guard through Phone. Bringing a locked package to the front opens SetNumberPIN
 * tagged with that package, and the right PIN lets it through until another app comes to the
 * front. Delay lock, a missing PIN, a disabled lock, the disguise mode and the forgotten-PIN reset
 * each change that flow. Before each test, Snapchat and WhatsApp are installed, only Snapchat is
 * locked and the PIN is 1234; every test launches the app before bringing packages to the front.
 */
package com.aries.SnapChatLock.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.aries.SnapChatLock.Phone;
import com.aries.SnapChatLock.activities.FocescloseActivity;
import com.aries.SnapChatLock.activities.SetNumberPIN;
import com.aries.SnapChatLock.db.dao.LockedAppsDao;
import com.aries.SnapChatLock.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockGuardServiceTest {
    private static final String SNAPCHAT = "com.snapchat.android";
    private static final String WHATSAPP = "com.whatsapp";
    private final Phone phone = new Phone();

    @Before
    public void lockSnapchat() {
        phone.install(SNAPCHAT, "Snapchat", false);
        phone.install(WHATSAPP, "WhatsApp", false);
        new LockedAppsDao(phone.app).add(SNAPCHAT);
        PrefUtils.setPin(phone.app, "1234");
    }

    /**
     * Digits are clicked by their shown text, so any key layout works.
     */
    private void enter(String pin) {
        for (char digit : pin.toCharArray()) {
            phone.click(phone.findText(String.valueOf(digit)));
        }
        phone.click(phone.find("secret_ok"));
    }

    /**
     * Counts only as asked when the PIN screen is on top and carries Snapchat's package in
     * EXTRA_PACKAGE.
     */
    private boolean asked() {
        return phone.top() instanceof SetNumberPIN
                && SNAPCHAT.equals(phone.top().getIntent().getStringExtra(LockGuardService.EXTRA_PACKAGE));
    }

    @Test
    public void lockedAppAsksForThePinUntilAnotherAppComesInFront() throws Exception {
        phone.launch();
        phone.front(WHATSAPP);
        // An unlocked app is left alone, so none of this app's screens is on top.
        assertNull(phone.top());
        phone.front(SNAPCHAT);
        assertTrue(asked());
        enter("0000");
        assertEquals("Wrong, try again", ((TextView) phone.find("secret_error")).getText());
        enter("1234");
        // The right PIN closes the screen, and Snapchat is not asked again while it stays in
        // front, even five seconds later.
        assertNull(phone.top());
        phone.waitFor(Duration.ofSeconds(5));
        assertNull(phone.top());
        phone.front(WHATSAPP);
        // Leaving for WhatsApp and coming back locks Snapchat again.
        phone.front(SNAPCHAT);
        assertTrue(asked());
        phone.back();
        // Back on the PIN screen goes to the home screen rather than into the locked app.
        assertTrue(phone.external.get(0).hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void delayLockKeepsTheAppUnlockedForTheChosenTime() throws Exception {
        PrefUtils.setDelayLockEnable(phone.app, true);
        // With option 1, Snapchat stays unlocked after 20 s away but is locked again after 31 s
        // away.
        PrefUtils.setDelayLockTime(phone.app, 1);
        phone.launch();
        phone.front(SNAPCHAT);
        enter("1234");
        phone.front(WHATSAPP);
        phone.waitFor(Duration.ofSeconds(20));
        phone.front(SNAPCHAT);
        assertNull(phone.top());
        phone.front(WHATSAPP);
        phone.waitFor(Duration.ofSeconds(31));
        phone.front(SNAPCHAT);
        assertTrue(asked());
    }

    @Test
    public void nothingIsLockedWithoutAPinOrWhileAppLockIsOff() throws Exception {
        // Without a PIN, nothing is locked.
        PrefUtils.setPin(phone.app, null);
        phone.launch();
        phone.front(SNAPCHAT);
        assertNull(phone.top());

        PrefUtils.setPin(phone.app, "1234");
        phone.front(WHATSAPP);
        phone.launch();
        phone.click(phone.find("setting"));
        // The lock is switched off through the settings row, and a locked package then opens
        // without asking.
        phone.click(phone.findText("Enable app lock"));
        phone.front(SNAPCHAT);
        assertNull(phone.top());
    }

    @Test
    public void cheatModeShowsTheDisguiseFirst() throws Exception {
        // commit writes mode 1 synchronously, so it is in place before launch.
        phone.app.getSharedPreferences("IsOpenCheatWhitch", Context.MODE_PRIVATE).edit()
                .putInt("IsOpenCheatWhitch", 1).commit();
        phone.launch();
        phone.front(SNAPCHAT);
        // The disguise shows a crash message with the app's label, and a long click on that
        // message reaches the PIN screen.
        assertTrue(phone.top() instanceof FocescloseActivity);
        assertTrue(phone.texts().contains("Unfortunately, Snapchat has stopped."));
        phone.longClick(phone.find("disguise_message"));
        assertTrue(asked());
    }

    @Test
    public void forgotLinkChecksTheResetWayThenSetsANewPin() throws Exception {
        // Reset way 1 uses the e-mail answer, with no question.
        PrefUtils.setResetWay(phone.app, 1, null, "me@example.org");
        phone.launch();
        phone.front(SNAPCHAT);
        phone.click(phone.findText("Forgot?"));
        ((TextView) phone.find("security_answer")).setText("you@example.org");
        phone.click(phone.find("security_ok"));
        assertEquals("That does not match", ((TextView) phone.find("security_error")).getText());
        ((TextView) phone.find("security_answer")).setText("ME@example.org");
        phone.click(phone.find("security_ok"));
        // After a matching answer the pad sets a new PIN, and then Snapchat asks for it again.
        enter("5678");
        assertEquals("5678", PrefUtils.getPin(phone.app));
        assertTrue(asked());
    }
}

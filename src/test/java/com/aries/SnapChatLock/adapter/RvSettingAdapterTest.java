/*
 * Drives the settings list through Phone and checks what each row shows as well as what it writes
 * to PrefUtils or asks of the system. rows flattens the adapter into one string, so a whole
 * screen's state is compared at once. tap, enter and openSettings are the routes to rows and
 * dialogs. JUnit builds a fresh instance per test, so each test gets a new Phone: the first
 * openSettings launches the app, and later calls reuse the activity on top.
 */
package com.aries.SnapChatLock.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.widget.TextView;

import com.aries.SnapChatLock.LaunchActivity;
import com.aries.SnapChatLock.Phone;
import com.aries.SnapChatLock.activities.MainActivity;
import com.aries.SnapChatLock.domain.SettingItem;
import com.aries.SnapChatLock.fragments.SettingFragment;
import com.aries.SnapChatLock.services.LockGuardService;
import com.aries.SnapChatLock.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RvSettingAdapterTest {
    private final Phone phone = new Phone();

    private void openSettings() {
        // Launches only when none of this app's activities is on top; otherwise the drawer item is
        // clicked on the current screen.
        if (phone.top() == null) {
            phone.launch();
        }
        phone.click(phone.find("setting"));
    }

    /** Each row as its title, with "+" or "-" for a shown switch and ":" and the subtitle. */
    private String rows() {
        // The casts need MainActivity on top with SettingFragment current, and they throw if
        // settings are not open.
        RvSettingAdapter adapter = ((SettingFragment) ((MainActivity) phone.top()).getCurrentFragment()).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            SettingItem item = adapter.getItemData(i);
            // A visible checked switch without a subtitle gives "Delay lock+", and a row with no
            // switch gives "Lock mode:Secured with PIN".
            rows.add(item.title + (item.switchVisible ? (item.switchCheck ? "+" : "-") : "")
                    + (item.subTitle == null ? "" : ":" + item.subTitle));
        }
        return rows.toString();
    }

    private void tap(String title) {
        phone.click(phone.findText(title));
    }

    /**
     * Keys are found by their shown text, so a shuffled pad still works. With no keys, OK submits
     * whatever the pad already holds.
     */
    private void enter(String... keys) {
        for (String key : keys) {
            phone.click(phone.findText(key));
        }
        phone.click(phone.find("secret_ok"));
    }

    @Test
    public void appLockRowStopsAndStartsTheGuardAndItsNotificationRow() {
        openSettings();
        // Defaults: lock on, PIN mode, every other switch off.
        assertEquals("[Enable app lock+, Notification on top-, Hide icon-, Password reset, Lock mode:Secured with PIN,"
                + " Random number panel-, Delay lock-, Prevent uninstall-]", rows());
        tap("Enable app lock");
        assertFalse(PrefUtils.isAppLockEnable(phone.app));
        // Turning the lock off stops LockGuardService and removes the notification row while it is
        // off.
        assertEquals(LockGuardService.class.getName(), shadowOf(phone.app).getNextStoppedService().getComponent().getClassName());
        assertFalse(rows().contains("Notification on top"));
        tap("Enable app lock");
        assertTrue(PrefUtils.isAppLockEnable(phone.app));
        // Turning it on again puts the notification row back in its old place, still unchecked.
        assertTrue(rows().startsWith("[Enable app lock+, Notification on top-, Hide icon-"));
    }

    @Test
    public void switchRowsAreStoredAndShownAgain() {
        openSettings();
        NotificationManager notifications = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
        tap("Notification on top");
        // Notification on top posts exactly one notification, and turning it off at the end leaves
        // none.
        assertEquals(1, shadowOf(notifications).size());
        tap("Random number panel");
        tap("Delay lock");
        // Delay time appears only while delay lock is on, and it starts at 5 seconds.
        assertEquals("[Enable app lock+, Notification on top+, Hide icon-, Password reset, Lock mode:Secured with PIN,"
                + " Random number panel+, Delay lock+, Delay time:5 seconds, Prevent uninstall-]", rows());
        tap("Delay time");
        phone.click(phone.findText("1 minute"));
        // The choice is stored as its option code, 2 for "1 minute", not as a duration.
        assertEquals(2, PrefUtils.getDelayLockTime(phone.app));
        assertEquals("1 minute", ((TextView) phone.findText("1 minute")).getText());
        phone.back();
        // Leaving and reopening settings shows the rows read back from storage.
        openSettings();
        assertTrue(rows().contains("Random number panel+, Delay lock+, Delay time:1 minute"));
        tap("Delay lock");
        tap("Notification on top");
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(rows().contains("Delay lock-, Prevent uninstall-]"));
    }

    @Test
    public void preventUninstallAsksForDeviceAdmin() {
        openSettings();
        tap("Prevent uninstall");
        // The switch first sends the device-admin request out as an outside intent, and the row
        // reflects the answer.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, phone.external.get(0).getAction());
        phone.answer(Activity.RESULT_OK);
        assertTrue(rows().endsWith("Prevent uninstall+]"));
        assertTrue(PrefUtils.isPreventUninstalled(phone.app));
        // Turning it off again clears the flag without any new request.
        tap("Prevent uninstall");
        assertFalse(PrefUtils.isPreventUninstalled(phone.app));
        tap("Prevent uninstall");
        // A cancelled request leaves the switch off.
        phone.answer(Activity.RESULT_CANCELED);
        assertTrue(rows().endsWith("Prevent uninstall-]"));
    }

    @Test
    public void hideIconWarnsUntilTheDialCodeWorks() {
        openSettings();
        tap("Hide icon");
        phone.click(phone.findText("Dial now"));
        // Dial now dials the code; the URI's scheme-specific part holds it.
        assertEquals("*#*#12345#*#*", phone.external.get(0).getData().getSchemeSpecificPart());
        // The dial code's receiver opened the app again.
        assertTrue(phone.top() instanceof MainActivity);
        openSettings();
        ComponentName launcher = new ComponentName(phone.app, LaunchActivity.class);
        // Once the code has worked, tapping hides the launcher component for real; the first tap
        // only showed the warning.
        tap("Hide icon");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                phone.app.getPackageManager().getComponentEnabledSetting(launcher));
        assertTrue(PrefUtils.isHintIcon(phone.app));
        tap("Hide icon");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                phone.app.getPackageManager().getComponentEnabledSetting(launcher));
    }

    @Test
    public void lockModeSetsAPatternOrAPin() {
        openSettings();
        tap("Lock mode");
        phone.click(phone.findText("Pattern"));
        enter();
        // An empty pattern is rejected with this error.
        assertEquals("The pattern needs at least 4 cells", ((TextView) phone.find("secret_error")).getText());
        PrefUtils.setVibrationFeedback(phone.app, true);
        // Cells 0, 4, 8 and 5 are stored in tap order as "0485". With vibration feedback on, the
        // last vibration lasted 30 ms.
        for (int cell : new int[]{0, 4, 8, 5}) {
            phone.click(((android.view.ViewGroup) phone.find("secret_pad")).getChildAt(cell));
        }
        assertEquals(30, shadowOf((Vibrator) phone.app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        enter();
        assertEquals("0485", PrefUtils.getPattern(phone.app));
        // The lock mode is 2 for pattern and 1 for PIN.
        assertEquals(2, PrefUtils.getUnLockMode(phone.app));
        // Pattern mode shows Make pattern visible and Vibration feedback in place of Random number
        // panel.
        assertTrue(rows().contains("Lock mode:Secured with pattern, Make pattern visible+, Vibration feedback+, Delay"));

        // The random panel is switched on before the PIN pad opens, so the pad is built shuffled.
        PrefUtils.setRandomPanel(phone.app, true);
        tap("Lock mode");
        phone.click(phone.findText("PIN"));
        String pad = "";
        // Eleven keys: nine digits, then ← at index 9, then one more digit. The regex checks that
        // shape, and the inequality shows the keys are not in order.
        for (int key = 0; key < 11; key++) {
            pad += ((TextView) ((android.view.ViewGroup) phone.find("secret_pad")).getChildAt(key)).getText();
        }
        assertTrue(pad.matches("[0-9]{9}\u2190[0-9]") && !pad.equals("123456789\u21900"));
        enter("1", "2", "3");
        assertEquals("The PIN needs at least 4 digits", ((TextView) phone.find("secret_error")).getText());
        // Storing "1234" shows that the rejected three-digit entry did not carry over.
        enter("1", "2", "3", "4");
        assertEquals("1234", PrefUtils.getPin(phone.app));
        assertEquals(1, PrefUtils.getUnLockMode(phone.app));
        assertTrue(rows().contains("Lock mode:Secured with PIN, Random number panel+, Delay"));
    }

    @Test
    public void passwordResetWayIsSavedAndShown() {
        openSettings();
        tap("Password reset");
        phone.click(phone.findText("Reset by e-mail address"));
        phone.click(phone.find("security_ok"));
        // An empty answer field is rejected.
        assertEquals("Please fill in every field", ((TextView) phone.find("security_error")).getText());
        ((TextView) phone.find("security_answer")).setText("me@example.org");
        phone.click(phone.find("security_ok"));
        // Type 1 is the e-mail way; that row shows the address, while a question row shows the
        // question and not its answer.
        assertEquals(1, PrefUtils.getResetType(phone.app));
        assertTrue(rows().contains("Password reset:me@example.org"));

        tap("Password reset");
        phone.click(phone.findText("Reset by security question"));
        ((TextView) phone.find("security_question")).setText("First pet?");
        ((TextView) phone.find("security_answer")).setText("Rex");
        phone.click(phone.find("security_ok"));
        assertEquals("Rex", PrefUtils.getResetAnswer(phone.app));
        assertTrue(rows().contains("Password reset:First pet?"));
    }
}

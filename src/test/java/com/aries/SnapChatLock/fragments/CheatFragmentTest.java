/*
 * Checks the disguise page: a title card that stays hidden once tapped, and three mutually
 * exclusive modes kept in shared preferences under the key as it stands, as 0, 1 and 2. setMode
 * reaches each mode through its own screen and switch. storedMode reads the stored value directly
 * and returns -1 when nothing is stored.
 */
package com.aries.SnapChatLock.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.aries.SnapChatLock.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CheatFragmentTest {
    private final Phone phone = new Phone();

    private int storedMode() {
        return phone.app.getSharedPreferences("IsOpenCheatWhitch", Context.MODE_PRIVATE).getInt("IsOpenCheatWhitch", -1);
    }

    /**
     * Joins the ids of the checked boxes: a single id means only that box is checked, and an empty
     * result means none is.
     */
    private String checked() {
        String checked = "";
        for (String box : new String[]{"focuseClose_box", "fingerPrint_box", "nothing_box"}) {
            checked += ((CheckBox) phone.find(box)).isChecked() ? box : "";
        }
        return checked;
    }

    /** Opens a mode's screen from the cheat page, sets its switch and leaves it. */
    private void setMode(String row, boolean on) {
        phone.click(phone.find(row));
        // The switch is clicked only when its state differs, so asking for the current state
        // changes nothing.
        if (((CompoundButton) phone.find("disguise_switch")).isChecked() != on) {
            phone.click(phone.find("disguise_switch"));
        }
        phone.back();
    }

    @Test
    public void titleCardShowsUntilTapped() {
        phone.launch();
        phone.click(phone.find("cheat"));
        assertEquals(View.VISIBLE, phone.find("cheat_title").getVisibility());
        phone.click(phone.find("cheat_title"));
        // The card stays gone when the page is opened again, so the tap is remembered.
        phone.waitFor(Duration.ofSeconds(1));
        phone.back();
        phone.click(phone.find("cheat"));
        assertEquals(View.GONE, phone.find("cheat_title").getVisibility());
    }

    @Test
    public void eachModeIsChosenAloneAndStored() {
        phone.launch();
        phone.click(phone.find("cheat"));
        // With nothing stored, the "nothing" mode starts checked.
        assertEquals("nothing_box", checked());
        setMode("unfortunately_lay", true);
        assertEquals("focuseClose_box", checked());
        phone.back();
        // The stored mode is read after leaving the cheat page: 1 for the crash screen, 2 for
        // fingerprint.
        assertEquals(1, storedMode());

        phone.click(phone.find("cheat"));
        setMode("fingerprint_lay", true);
        assertEquals("fingerPrint_box", checked());
        phone.back();
        assertEquals(2, storedMode());

        phone.click(phone.find("cheat"));
        // Switching the fingerprint mode off falls back to "nothing", stored as 0.
        setMode("fingerprint_lay", false);
        assertEquals("nothing_box", checked());
        phone.back();
        assertEquals(0, storedMode());

        phone.click(phone.find("cheat"));
        setMode("unfortunately_lay", true);
        // Tapping the nothing row directly clears the mode that was just chosen.
        phone.click(phone.find("nothing_lay"));
        assertEquals("nothing_box", checked());
        assertTrue(phone.texts().contains("Disguise the lock"));
    }
}

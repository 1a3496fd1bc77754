/*
 * Swaps the page shown in fragment_container within one transaction: every other added fragment is
 * hidden or removed, and the target is shown if already added, or else added under a fixed tag.
 */
package com.aries.SnapChatLock.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.aries.SnapChatLock.R;

import java.util.List;

public class FragmentUtils {

    /**
     * Shows the fragment in fragment_container under the tag that MainActivity looks up. The first
     * page added stays, only hidden, so it comes back as it was; any other page is removed.
     */
    public static void switchContent(FragmentManager fragmentManager, Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> added = fragmentManager.getFragments();
        for (int i = 0; i < added.size(); i++) {
            // Skipping the target keeps it from being hidden or removed in the same transaction
            // that shows it.
            if (added.get(i) != fragment) {
                if (i == 0) {
                    transaction.hide(added.get(i));
                } else {
                    transaction.remove(added.get(i));
                }
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fragment_container, fragment, "current_vis_fragment");
        }
        // commit runs the transaction later on the main thread, not before this method returns.
        transaction.commit();
    }
}

/*
 * Empty support-library Fragment subclass with no members of its own.
 */
package com.aries.SnapChatLock.fragments;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}

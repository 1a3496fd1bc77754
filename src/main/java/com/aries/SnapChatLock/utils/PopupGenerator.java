/*
 * Wraps one ListPopupWindow in chainable setup calls: generate, then init and setAnimationStyle,
 * then get hands back the popup; nothing here sets an item listener or shows it.
 */
package com.aries.SnapChatLock.utils;

import android.content.Context;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.widget.ArrayAdapter;

/** Builds a ListPopupWindow anchored at a view that lists the given items. */
public class PopupGenerator {
    private final ListPopupWindow mPopup;

    private PopupGenerator(Context context) {
        mPopup = new ListPopupWindow(context);
    }

    public static PopupGenerator generate(Context context) {
        return new PopupGenerator(context);
    }

    public PopupGenerator init(View anchor, String[] items) {
        mPopup.setAnchorView(anchor);
        mPopup.setAdapter(new ArrayAdapter<>(anchor.getContext(), android.R.layout.simple_list_item_1, items));
        // Modal makes the popup focusable, so it takes key input such as Back while open.
        mPopup.setModal(true);
        return this;
    }

    public PopupGenerator setAnimationStyle(int style) {
        mPopup.setAnimationStyle(style);
        return this;
    }

    public ListPopupWindow get() {
        return mPopup;
    }
}

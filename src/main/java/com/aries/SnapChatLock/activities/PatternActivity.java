/*
 * Only the pad, the stored secret and the texts change from SetNumberPIN. Submission, the
 * four-character minimum and the unlock check are inherited, so a pattern needs at least four
 * distinct cells.
 */
package com.aries.SnapChatLock.activities;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.GridLayout;

import com.aries.SnapChatLock.R;
import com.aries.SnapChatLock.utils.PrefUtils;

/**
 * Sets the pattern, or asks for it to unlock an app: tapping the cells of a 3x3 grid in turn. The
 * pattern is kept as the tapped cells' indices.
 */
public class PatternActivity extends SetNumberPIN {
    private static final int CELL_COLOR = 0xFFBDBDBD;
    private static final int MARKED_COLOR = 0xFFFF4081;
    private GridLayout mGrid;

    @Override
    protected int titleId() {
        return R.string.draw_pattern;
    }

    @Override
    protected int tooShortId() {
        return R.string.pattern_too_short;
    }

    @Override
    protected String savedSecret() {
        return PrefUtils.getPattern(this);
    }

    @Override
    protected void saveSecret(String secret) {
        PrefUtils.setPattern(this, secret);
    }

    @Override
    protected void buildPad(GridLayout pad) {
        mGrid = pad;
        // 72dp in pixels: at density 2.0 a cell is 144 px with 36 px margins.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 9; i++) {
            View cell = new View(this);
            // The tag is the single character "0" to "8" that onClick appends to the entry.
            cell.setTag(String.valueOf(i));
            cell.setBackgroundColor(CELL_COLOR);
            cell.setOnClickListener(this);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 4, size / 4, size / 4, size / 4);
            pad.addView(cell, params);
        }
    }

    @Override
    public void onClick(View cell) {
        String index = (String) cell.getTag();
        // A cell already in the entry is ignored, so the entry never exceeds nine characters;
        // tapping cells 0, 4, 8 gives "048".
        if (mEntry.indexOf(index) >= 0) {
            return;
        }
        mEntry.append(index);
        if (PrefUtils.isPatternVisible(this)) {
            // Marking only changes the look; the entry records the cell either way.
            cell.setBackgroundColor(MARKED_COLOR);
        }
        if (PrefUtils.isVibrationFeedback(this)) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
        }
    }

    @Override
    protected void clearEntry() {
        super.clearEntry();
        // mGrid was set by buildPad during onCreate, so it exists before any submission clears the
        // entry.
        for (int i = 0; i < mGrid.getChildCount(); i++) {
            mGrid.getChildAt(i).setBackgroundColor(CELL_COLOR);
        }
    }
}

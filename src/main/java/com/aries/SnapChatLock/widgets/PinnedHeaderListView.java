/*
 * Draws a section header over a ListView after its rows, using an adapter that also implements the
 * section interface; the header is only drawn, never laid out as a child, so it takes no touches.
 */
package com.aries.SnapChatLock.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header of the first visible row's section drawn at its top; the next
 * section's header pushes it up as it arrives.
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);
    }

    /**
     * One header view, reused as convertView on every draw.
     */
    private View mHeader;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        int first = getFirstVisiblePosition();
        // Nothing is drawn without a section adapter, with no rows, or when the first visible
        // position is past the data.
        if (!(adapter instanceof PinnedSectionedHeaderAdapter) || getChildCount() == 0 || first >= adapter.getCount()) {
            return;
        }
        PinnedSectionedHeaderAdapter sections = (PinnedSectionedHeaderAdapter) adapter;
        mHeader = sections.getSectionHeaderView(sections.getSectionForPosition(first), mHeader, this);
        // Exactly the list's width; the height is whatever the header asks for.
        mHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeader.layout(0, 0, mHeader.getMeasuredWidth(), mHeader.getMeasuredHeight());
        int offset = 0;
        if (getChildCount() > 1 && first + 1 < adapter.getCount() && sections.isSectionHeader(first + 1)) {
            // Example: header height 40 and the next section's header row at top 25 give offset
            // -15, lifting the pinned header so its bottom meets that row; once the row's top is
            // 40 or more, min keeps 0.
            offset = Math.min(0, getChildAt(1).getTop() - mHeader.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate(0, offset);
        mHeader.draw(canvas);
        canvas.restore();
    }
}

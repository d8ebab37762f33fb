/*
 * A ListView that notes the row under the finger on touch down and swallows moves while that row
 * is held, so the list does not scroll. On release over a different row it calls the adapter's
 * drop(from, to) when the adapter implements DropListener. Touches that start outside any row keep
 * the normal list handling.
 */
package com.sp.hd.mx.videoplayer.dragsortlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows are dragged rather than scrolled: releasing a row over another row hands
 * (from, to) to the adapter when it takes drops.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    /**
     * The position pressed at ACTION_DOWN, or INVALID_POSITION when no press started on a row.
     */
    private int mFrom = INVALID_POSITION;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // pointToPosition gives the adapter position under the point, or INVALID_POSITION between
        // or past the rows.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mFrom = position;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mFrom != INVALID_POSITION) {
                    // Consuming the move without passing it on keeps the list from scrolling while
                    // a row is held.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                int from = mFrom;
                // Cleared before the checks, so a later gesture never reuses this start row.
                mFrom = INVALID_POSITION;
                // A release over the same row falls through to the normal handling, so a tap still
                // clicks; a release outside any row drops nothing. Pressing row 1 and releasing on
                // row 3 calls drop(1, 3).
                if (from != INVALID_POSITION && position != INVALID_POSITION && position != from
                        && getAdapter() instanceof DropListener) {
                    ((DropListener) getAdapter()).drop(from, position);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}

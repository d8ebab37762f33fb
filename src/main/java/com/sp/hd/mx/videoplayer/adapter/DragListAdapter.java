/*
 * Lets a drag-sort list reorder cursor rows on screen without touching the cursor, by keeping a
 * list of cursor positions in shown order. getView looks the shown position up in mOrder, drop
 * moves one entry, and getDragModel reads the _id of each row in that order, in the shape
 * MySql.setNewPosition takes.
 */
package com.sp.hd.mx.videoplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import com.sp.hd.mx.videoplayer.dragsortlist.DragSortListView;

import java.util.LinkedList;

/**
 * Shows the cursor's rows in an order that drops change; the cursor itself is left as it is.
 */
public class DragListAdapter extends SimpleCursorAdapter implements DragSortListView.DropListener {
    // Cursor positions in the order shown
    private final LinkedList<Integer> mOrder = new LinkedList<Integer>();

    public DragListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        // The order starts as 0 to count-1 for the cursor given here, and the row count is taken
        // only this once.
        for (int i = 0; i < c.getCount(); i++) {
            mOrder.add(i);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The shown position is turned into a cursor position before the base class moves the
        // cursor and binds the row.
        return super.getView(mOrder.get(position), convertView, parent);
    }

    @Override
    public void drop(int from, int to) {
        // remove shifts the later entries left before add inserts, so to counts in the shortened
        // list: with order 0,1,2,3, drop(0,2) gives 1,2,0,3.
        mOrder.add(to, mOrder.remove(from));
        notifyDataSetChanged();
    }

    /**
     * The rows' _ids in the order shown now.
     */
    public LinkedList<String> getDragModel() {
        LinkedList<String> ids = new LinkedList<String>();
        Cursor cursor = getCursor();
        for (int position : mOrder) {
            // This moves the adapter's own cursor, which is left on the last shown row after the
            // loop.
            cursor.moveToPosition(position);
            ids.add(cursor.getString(cursor.getColumnIndex("_id")));
        }
        return ids;
    }
}

/*
 * Lists recently viewed videos: getCursorLoader reads track ids from LAST_VIEW_URI, newest first,
 * and turns them into a MediaStore query for those ids. The loader result feeds the VideoAdapter
 * set up in initList, with DBFragment as the base class, and clicking a row plays from the cursor
 * at that position.
 */
package com.sp.hd.mx.videoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.sp.hd.mx.videoplayer.R;
import com.sp.hd.mx.videoplayer.adapter.VideoAdapter;
import com.sp.hd.mx.videoplayer.db.MyProvider;

public class MainLastView extends DBFragment {
    protected AbsListView grid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout(), container, false);
        grid = (AbsListView) rootView.findViewById(R.id.grid);
        initList();
        return rootView;
    }

    protected void initList() {
        String[] projection = new String[]{"title"};
        int[] mTo = new int[]{R.id.title};
        adapter = new VideoAdapter(getActivity(), R.layout.row_video, null, projection, mTo);
        grid.setAdapter(adapter);
        // Each call restarts the loader under a new id from getLoaderId, with this fragment as the
        // callbacks.
        getActivity().getLoaderManager().restartLoader(getLoaderId(), null, this);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                playVideos(getActivity(), cursor, position, false);
            }
        });
    }

    /**
     * Returns the current value and then increments it; the counter is static and shared by every
     * instance, so ids go 1333525332, 1333525333 and so on.
     */
    protected int getLoaderId() {
        return LOADER_ID++;
    }

    protected static int LOADER_ID = 1333525332;

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        // Collect the ids of recently viewed videos, newest first
        StringBuilder builder = new StringBuilder();
        // This provider query runs synchronously on whatever thread creates the loader.
        Cursor cursor = getActivity().getContentResolver()
                .query(MyProvider.LAST_VIEW_URI, null, null, null, "date_added DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    builder.append(cursor.getString(cursor.getColumnIndex("track_id")));
                    // No comma after the last id
                    if (!cursor.isLast()) {
                        builder.append(",");
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // With track ids 12, 7 and 3 the selection is "_id IN (12,7,3)"; with no rows it becomes
        // "_id IN ()". The MediaStore query passes no sort order, so the newest-first order of the
        // ids does not decide the row order.
        String select = "_id IN (" + builder.toString() + ")";
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, select, null, null);
    }
}

/*
 * Inflates the layout picked by the view mode and puts a VideoAdapter on its grid that shows
 * titles. It then restarts the shared loader to fill the grid and plays the tapped video with the
 * page's rows as the play list. Subclasses supply only getCursorLoader.
 */
package com.sp.hd.mx.videoplayer.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.sp.hd.mx.videoplayer.R;
import com.sp.hd.mx.videoplayer.adapter.VideoAdapter;

/**
 * A page of MediaStore videos; subclasses choose which ones and in what order.
 */
public abstract class VideoMedia extends DBFragment {
    protected AbsListView grid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout(), container, false);
        // Every list and grid layout from getLayout must hold an AbsListView with the id grid.
        grid = (AbsListView) rootView.findViewById(R.id.grid);
        initList();
        return rootView;
    }

    protected void initList() {
        String[] projection = new String[]{"title"};
        int[] mTo = new int[]{R.id.title};
        // Starts with no cursor; rows appear once the loader delivers one.
        adapter = new VideoAdapter(getActivity(), R.layout.row_video, null, projection, mTo);
        grid.setAdapter(adapter);
        // restartLoader drops any earlier load under this id and runs the query anew, so a new
        // page never gets the previous page's rows.
        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                // With a cursor adapter the item is the cursor moved to that row; true records the
                // play in the recent list.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                playVideos(getActivity(), cursor, position, true);
            }
        });
    }

    /**
     * One id for every VideoMedia page, all on the activity's loader manager, so starting a page's
     * load replaces the previous page's loader.
     */
    protected static int LOADER_ID = 1596235476;
}

/*
 * All MediaStore videos in one of four orders, picked by an index kept in the fragment arguments
 * so it survives recreation.
 */
package com.sp.hd.mx.videoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Every video, in the order of one sort index. The indexes match the entries of entries_sort.
 */
public class VideosBySort extends VideoMedia {
    /**
     * Index 0 sorts titles A to Z, 1 Z to A, 2 newest first, 3 oldest first; an index outside 0 to
     * 3 throws when the loader is built.
     */
    private static final String[] SORT_ORDERS = new String[]{"title ASC", "title DESC", "date_added DESC", "date_added ASC"};

    public static VideosBySort newInstance(int sort) {
        VideosBySort f = new VideosBySort();
        Bundle args = new Bundle();
        args.putInt("EXTRA_SORT", sort);
        f.setArguments(args);
        return f;
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String order = SORT_ORDERS[getArguments().getInt("EXTRA_SORT")];
        // A null projection loads every column, which covers the _id, _data and date_added that
        // VideoAdapter reads.
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, order);
    }
}

/*
 * Connects a page's VideoAdapter to a platform loader. Subclasses build the Loader in
 * getCursorLoader, each finished load swaps its cursor into adapter, and a reset swaps in null.
 * getLayout turns the view mode in BaseActivity.sLayout into the page's layout.
 */
package com.sp.hd.mx.videoplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.sp.hd.mx.videoplayer.BaseActivity;
import com.sp.hd.mx.videoplayer.R;
import com.sp.hd.mx.videoplayer.adapter.VideoAdapter;

/**
 * A page whose adapter is filled by a loader; subclasses give the loader.
 */
public abstract class DBFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Must be set before the loader starts, because onLoadFinished writes to it directly.
     */
    protected VideoAdapter adapter;

    /**
     * Maps BaseActivity.sLayout to a layout: 0 the list, 1 to 3 grids of 2, 3 and 4 columns.
     */
    protected int getLayout() {
        switch (BaseActivity.sLayout) {
            case 1:
                return R.layout.fragment_video_grid_2;
            case 2:
                return R.layout.fragment_video_grid_3;
            case 3:
                return R.layout.fragment_video_grid_4;
            default:
                // Any other value, 0 included, gives the list.
                return R.layout.fragment_video_list;
        }
    }

    protected abstract Loader<Cursor> getCursorLoader(int id, Bundle args);

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return getCursorLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor leaves the old cursor open for the loader, which owns and closes the cursors
        // it delivers.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's hold on the cursor before the loader closes it.
        adapter.swapCursor(null);
    }
}

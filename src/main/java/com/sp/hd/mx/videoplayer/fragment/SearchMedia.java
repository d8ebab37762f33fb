/*
 * Searches MediaStore videos by title for the query passed to newInstance. onCreate reads the
 * query from the arguments, initList puts an empty VideoAdapter on the grid and restarts the
 * loader, and getCursorLoader builds the title filter whose result fills that adapter. Clicking a
 * row plays from the cursor at that position, passing true to playVideos.
 */
package com.sp.hd.mx.videoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.sp.hd.mx.videoplayer.R;
import com.sp.hd.mx.videoplayer.adapter.VideoAdapter;

public class SearchMedia extends VideoMedia {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid field and getLayout come from the superclass; grid must be set before initList
        // attaches the adapter and click listener.
        View rootView = inflater.inflate(getLayout(), container, false);
        grid = (AbsListView) rootView.findViewById(R.id.grid);
        initList();
        return rootView;
    }

    private int mOrder;
    private String mQuery;

    public static SearchMedia newInstance(String query) {
        SearchMedia f = new SearchMedia();
        Bundle args = new Bundle();
        args.putString("EXTRA_QUERY", query);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments mQuery stays null, and getCursorLoader then matches every video.
        if (null != bundle) {
            mQuery = bundle.getString("EXTRA_QUERY");
        }
    }

    @Override
    protected void initList() {
        String[] projection = new String[]{"title"};
        int[] mTo = new int[]{R.id.title};
        adapter = new VideoAdapter(getActivity(), R.layout.row_video, null, projection, mTo);
        grid.setAdapter(adapter);
        // The id is fixed, so a restart replaces any earlier loader under that id and its results.
        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                playVideos(getActivity(), cursor, position, true);
            }
        });
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String select = null;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(mQuery)) {
            // The query is wrapped in percent signs, so "cat" becomes "%cat%" and matches any
            // title containing it, such as "My cat video". An empty or null query leaves both
            // selection values null and returns all videos.
            selectionArgs = new String[]{"%" + mQuery + "%"};
            select = "title like ?";
        }
        Log.i("getCursorLoader", "" + mQuery);
        Log.i("getCursorLoader", select + "");
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, select, selectionArgs, null);
    }

    protected static int LOADER_ID = 1111558908;
}

/*
 * Queries MediaStore videos for one bucket name passed through newInstance, or for all videos when
 * that name equals the localized "all" string.
 */
package com.sp.hd.mx.videoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.sp.hd.mx.videoplayer.R;

public class MediaByCategory extends VideoMedia {
    private String mCategoryId;
    private String mAllString;

    /**
     * The id travels in the arguments Bundle under EXTRA_ID, so it is still there when the
     * framework recreates the fragment.
     */
    public static MediaByCategory newInstance(String id) {
        MediaByCategory f = new MediaByCategory();
        Bundle args = new Bundle();
        args.putString("EXTRA_ID", id);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, so getCursorLoader already has them if the
        // superclass starts a load during its own onCreate.
        mCategoryId = getArguments().getString("EXTRA_ID");
        mAllString = getString(R.string.all);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String select = null;
        String[] selectionArgs = null;
        // The "all" category shows every video without a bucket filter
        if (!mAllString.equals(mCategoryId)) {
            selectionArgs = new String[]{mCategoryId};
            select = "bucket_display_name = ?";
        }
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, select, selectionArgs, null);
    }
}

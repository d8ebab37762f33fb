/*
 * An ArrayAdapter over a fixed array of strings, shown with the platform's one-line spinner row.
 */
package com.sp.hd.mx.videoplayer.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The entries of a page's spinner: the sorts of the Videos page, or the playlists of the
 * Favourites page.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public enum PageType {
        VIDEOS, FAVORITE
    }

    public SpinnerAdapter(Context context, String[] objects, PageType pageType) {
        super(context, android.R.layout.simple_spinner_item, objects);
    }
}

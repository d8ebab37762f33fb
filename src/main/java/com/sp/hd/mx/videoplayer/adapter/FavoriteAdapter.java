/*
 * Binds favourite rows like a plain cursor adapter and hides each row's add-to-favourites button.
 */
package com.sp.hd.mx.videoplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;

import com.sp.hd.mx.videoplayer.R;

/**
 * Favourite rows of "all videos" or of one playlist (type is the playlist name, "" for all).
 * They are favourites already, so the add button is hidden.
 */
public class FavoriteAdapter extends SimpleCursorAdapter {

    public FavoriteAdapter(Context context, int layout, Cursor c, String[] from, int[] to, String type) {
        super(context, layout, c, from, to, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The hide is applied on every bind, as row views are reused from one row to another.
        super.bindView(view, context, cursor);
        view.findViewById(R.id.addFavorite).setVisibility(View.GONE);
    }
}

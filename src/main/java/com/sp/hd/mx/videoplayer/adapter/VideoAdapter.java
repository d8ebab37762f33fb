/*
 * Binds MediaStore video rows by title and wires each row's add button to a dialog. The row's id,
 * title, path and added date are captured when the row binds, so the dialog works from those
 * values even after the cursor moves on. On OK they go to MySql.addFavorite, with the trimmed
 * playlist text, or null when that text is blank.
 */
package com.sp.hd.mx.videoplayer.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.sp.hd.mx.videoplayer.R;
import com.sp.hd.mx.videoplayer.db.MySql;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * MediaStore video rows. Each row's button opens a dialog that adds the video to the favourites,
 * into the playlist typed there when one is given.
 */
public class VideoAdapter extends SimpleCursorAdapter {

    public VideoAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // Besides the mapped title, the cursor must carry _id, title, _data and date_added; a
        // missing column gives index -1 and the read fails.
        final String trackId = cursor.getString(cursor.getColumnIndex("_id"));
        final String title = cursor.getString(cursor.getColumnIndex("title"));
        final String path = cursor.getString(cursor.getColumnIndex("_data"));
        final long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
        // A new listener is set on each bind and replaces the one for the row's earlier video,
        // since views are reused.
        view.findViewById(R.id.addFavorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddFavoriteDialog(trackId, title, path, dateAdded);
            }
        });
    }

    /**
     * dateAdded is in seconds; the favourite keeps it as its date, e.g. "2026-12-15".
     */
    private void showAddFavoriteDialog(final String trackId, final String title, final String path, long dateAdded) {
        // MediaStore's date_added counts seconds, hence the times 1000; the date is taken in the
        // device's time zone, so 100 s is 1970-01-01 in UTC but the day before west of it, and
        // Locale.US keeps the digits ASCII.
        final String publishedAt = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(dateAdded * 1000));
        // mContext is the context the adapter was built with, and it must be an activity for the
        // dialog to show.
        final Context ctx = mContext;
        View layout = LayoutInflater.from(ctx).inflate(R.layout.dialog_edit_video, null);
        final EditText playlistEdit = (EditText) layout.findViewById(R.id.titleEdit);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(R.string.dialog_add_favorite);
        builder.setView(layout);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Trimming means a name made only of spaces counts as none, and the video then
                // becomes a favourite with no playlist.
                String playlistName = playlistEdit.getText().toString().trim();
                MySql.addFavorite(ctx, trackId, title, path, publishedAt, TextUtils.isEmpty(playlistName) ? null : playlistName);
                // The resolver calls inside addFavorite run on this thread, so the rows are
                // written by the time the toast shows.
                Toast.makeText(ctx, R.string.msg_added_favorite, Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
    }
}

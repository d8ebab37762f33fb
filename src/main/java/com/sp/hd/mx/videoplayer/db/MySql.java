/*
 * Carries out the writes and small reads the favourites feature needs, all through MyProvider's
 * uris on the calling thread. Positions are 0-based counters: addFavorite appends with the next
 * free number, and setNewPosition rewrites them after a reorder. Renaming or removing a playlist
 * touches both the playlist table and the favourite rows, since favourites refer to a playlist by
 * its name.
 */
package com.sp.hd.mx.videoplayer.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.LinkedList;

/**
 * The favourites, playlists and recently viewed list, written through MyProvider.
 */
public class MySql {
    /**
     * The playlist name that stands for "all videos" in setNewPosition.
     */
    private static final String ALL_VIDEOS = "---video---";

    /**
     * Records a play; a video played again gets a new date and so moves to the top.
     */
    public static void addLastView(Context ctx, String trackId) {
        ContentValues values = new ContentValues();
        values.put("track_id", trackId);
        // The time is in milliseconds, unlike MediaStore's own date_added, which counts seconds.
        values.put("date_added", System.currentTimeMillis());
        ctx.getContentResolver().insert(MyProvider.LAST_VIEW_URI, values);
    }

    /**
     * Adds a video after the last favourite and, when a playlist name is given, after the last
     * video of that playlist, adding the playlist when it is new.
     */
    public static void addFavorite(Context ctx, String trackId, String title, String path, String publishedAt, String playlistName) {
        ContentResolver resolver = ctx.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("track_id", trackId);
        values.put("track_name", title);
        values.put("track_path", path);
        values.put("publishedAt", publishedAt);
        // Worked out before the new row exists, so the favourite lands after every current one;
        // with positions 0 to 4 present it gets 5.
        values.put("position_video", nextPosition(ctx, "position_video", null, null));
        if (playlistName != null) {
            ContentValues playlist = new ContentValues();
            playlist.put("playlist_name", playlistName);
            // The playlist table ignores a name it already holds, so this adds only new playlists.
            resolver.insert(MyProvider.PLAYLIST_URI, playlist);
            values.put("playlist_name", playlistName);
            // Counted within that playlist only: with positions 0 and 1 already in the playlist,
            // the new row gets 2, whatever its position_video is.
            values.put("position_playlist", nextPosition(ctx, "position_playlist", "playlist_name = ?", new String[]{playlistName}));
        }
        resolver.insert(MyProvider.FAVORITE_URI, values);
    }

    private static int nextPosition(Context ctx, String column, String select, String[] args) {
        // MAX over the selection returns a single row that is NULL when nothing matches, which is
        // why an empty table or playlist starts at 0.
        Cursor c = ctx.getContentResolver().query(MyProvider.FAVORITE_URI, new String[]{"MAX(" + column + ")"}, select, args, null);
        int next = c.moveToFirst() && !c.isNull(0) ? c.getInt(0) + 1 : 0;
        c.close();
        return next;
    }

    public static void renamePlaylist(Context ctx, String oldName, String newName) {
        ContentValues values = new ContentValues();
        values.put("playlist_name", newName);
        String[] args = new String[]{oldName};
        // The favourite rows are renamed too, because they name their playlist.
        ctx.getContentResolver().update(MyProvider.PLAYLIST_URI, values, "playlist_name = ?", args);
        ctx.getContentResolver().update(MyProvider.FAVORITE_URI, values, "playlist_name = ?", args);
    }

    /**
     * Removes the playlist and its favourites.
     */
    public static boolean removePlaylist(Context ctx, String name) {
        String[] args = new String[]{name};
        // The favourites are deleted first, then the playlist; the result reports only whether a
        // playlist row was removed.
        ctx.getContentResolver().delete(MyProvider.FAVORITE_URI, "playlist_name = ?", args);
        return ctx.getContentResolver().delete(MyProvider.PLAYLIST_URI, "playlist_name = ?", args) > 0;
    }

    /**
     * Removes the playlist only; its favourites stay under "all videos" with no playlist.
     */
    public static boolean removePlaylistWithoutElements(Context ctx, String name) {
        String[] args = new String[]{name};
        ContentValues values = new ContentValues();
        // Clearing both columns takes the rows out of the playlist, while position_video keeps
        // their place among all favourites.
        values.putNull("playlist_name");
        values.putNull("position_playlist");
        ctx.getContentResolver().update(MyProvider.FAVORITE_URI, values, "playlist_name = ?", args);
        return ctx.getContentResolver().delete(MyProvider.PLAYLIST_URI, "playlist_name = ?", args) > 0;
    }

    /**
     * Numbers the favourites in the order of ids: position_video for ALL_VIDEOS, otherwise
     * position_playlist.
     */
    public static void setNewPosition(Context ctx, LinkedList<String> ids, String playlistName) {
        // Any other name, null included, renumbers position_playlist.
        String column = ALL_VIDEOS.equals(playlistName) ? "position_video" : "position_playlist";
        int position = 0;
        for (String id : ids) {
            ContentValues values = new ContentValues();
            // Positions restart at 0 in list order, e.g. ids 7,3,9 get 0,1,2; rows whose ids are
            // not in the list keep their old numbers.
            values.put(column, position++);
            // One update per id, each one notifying FAVORITE_URI, so observers may reload several
            // times during one reorder.
            ctx.getContentResolver().update(MyProvider.FAVORITE_URI, values, "_id = ?", new String[]{id});
        }
    }
}

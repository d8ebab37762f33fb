/*
 * A content provider over one SQLite database with last_view, playlist and favorite tables, routed
 * by the first path segment of each uri. Every query registers its uri for change notification,
 * and every insert, update and delete notifies it, so cursors and loaders on that uri reload. Only
 * insert picks a conflict rule per table; update and delete pass selections straight through.
 */
package com.sp.hd.mx.videoplayer.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's own data: recently viewed videos, playlists and favourites, one SQLite table each.
 * The first path segment of a uri names its table.
 */
public class MyProvider extends ContentProvider {
    /**
     * Must match the authority this provider is registered under, or the uris below reach no
     * provider.
     */
    public static final String AUTHORITY = "com.sp.hd.mx.videoplayer.provider";
    public static final Uri LAST_VIEW_URI = Uri.parse("content://" + AUTHORITY + "/last_view");
    public static final Uri PLAYLIST_URI = Uri.parse("content://" + AUTHORITY + "/playlist");
    public static final Uri FAVORITE_URI = Uri.parse("content://" + AUTHORITY + "/favorite");

    private SQLiteOpenHelper mHelper;

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Version 1: onCreate builds the schema when the file is new, and a higher number
            // would run onUpgrade on an existing file instead.
            super(context, "videoplayer.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The UNIQUE track_id gives each video at most one recent row; date_added holds the
            // time of the play.
            db.execSQL("CREATE TABLE last_view (_id INTEGER PRIMARY KEY AUTOINCREMENT, track_id TEXT UNIQUE, date_added INTEGER)");
            // The UNIQUE name lets insert ignore a second add of the same playlist.
            db.execSQL("CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_name TEXT UNIQUE)");
            // favorite has no unique key, so one video can appear in several rows. Each row holds
            // its place among all favourites in position_video and, when it is in a playlist, its
            // place within that playlist in position_playlist.
            db.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, track_id TEXT, track_name TEXT,"
                    + " track_path TEXT, publishedAt TEXT, playlist_name TEXT, position_video INTEGER, position_playlist INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        // The helper opens or creates the file only on the first database request, so building the
        // provider does no disk work.
        mHelper = new DbHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Notifications on this uri, or on uris below it, mark the cursor as changed for its
        // observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * A track played again replaces its last_view row, which moves it to the top; a playlist
     * name that exists already is kept as it is.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        // REPLACE deletes the old row with the same track_id and inserts a new one with a new _id;
        // IGNORE leaves an existing playlist row unchanged.
        int conflict = "last_view".equals(table) ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE;
        long id = mHelper.getWritableDatabase().insertWithOnConflict(table, null, values, conflict);
        // Notifying after each write keeps loaders on the uri current without callers doing it.
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}

/*
 * Shared base for the pages: it swaps the whole page or a sub page and starts the player on a
 * cursor's rows. play turns every row of the cursor into a Track, optionally records the chosen
 * row as recently viewed, and starts VideoPlayerActivity with the list and the start index.
 * playVideos and playVideosDB differ only in the columns they read: MediaStore's or the favourite
 * table's.
 */
package com.sp.hd.mx.videoplayer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import androidx.fragment.app.Fragment;

import com.sp.hd.mx.videoplayer.R;
import com.sp.hd.mx.videoplayer.db.MySql;
import com.sp.hd.mx.videoplayer.model.Track;
import com.sp.hd.mx.videoplayer.player_video.VideoPlayerActivity;

import java.util.ArrayList;

/**
 * Page navigation and playing a list of videos.
 */
public class BaseFragment extends Fragment {

    /**
     * Replaces the whole page in mainLayout.
     */
    protected void changePage(Fragment newFragment) {
        // Uses the activity's manager, the same one BaseActivity.changePage uses, so the new page
        // takes this page's place.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, newFragment).commit();
    }

    /**
     * Replaces the sub page below this page's spinner.
     */
    protected void changeSubPage(Fragment newFragment) {
        // The child manager ties the sub page to this fragment, so it goes when this page is
        // replaced; the layout must contain subPage.
        getChildFragmentManager().beginTransaction().replace(R.id.subPage, newFragment).commit();
    }

    /**
     * Plays the MediaStore rows of cursor, starting at position.
     */
    protected void playVideos(Activity activity, Cursor cursor, int position, boolean saveLastView) {
        play(activity, cursor, position, saveLastView, "_id", "title", "_data");
    }

    /**
     * Plays the favourite rows of cursor, starting at position.
     */
    protected void playVideosDB(Activity activity, Cursor cursor, int position, boolean saveLastView) {
        play(activity, cursor, position, saveLastView, "track_id", "track_name", "track_path");
    }

    private void play(Activity activity, Cursor cursor, int position, boolean saveLastView, String idColumn, String titleColumn, String pathColumn) {
        ArrayList<Track> tracks = new ArrayList<Track>();
        // Every row is copied, not only those from position on, so the list holds the whole page
        // and position indexes into it.
        if (cursor.moveToFirst()) {
            do {
                tracks.add(new Track(cursor.getString(cursor.getColumnIndex(titleColumn)), cursor.getString(cursor.getColumnIndex(pathColumn))));
            } while (cursor.moveToNext());
        }
        // The chosen row is read by moving back to position after the walk; a position out of
        // range skips the record but still starts the player with that index.
        if (saveLastView && cursor.moveToPosition(position)) {
            MySql.addLastView(activity, cursor.getString(cursor.getColumnIndex(idColumn)));
        }
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putParcelableArrayListExtra("EXTRA_VIDEOS", tracks);
        // tracks were added in cursor order, so position points the player at the tapped row.
        intent.putExtra("EXTRA_POSITION", position);
        activity.startActivity(intent);
    }
}

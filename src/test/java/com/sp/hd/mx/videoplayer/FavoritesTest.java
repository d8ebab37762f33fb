/*
 * Robolectric tests that drive the Favourites page through its own controls and check both what
 * the page lists and what the provider's favourite and playlist tables hold, read back through the
 * content resolver. Most tests begin with withFavourites, which adds three videos from the Videos
 * page and then opens Favourites. After each action the helpers idle the main looper, so dialogs
 * and list reloads finish before anything is asserted. The spinner position picks the playlist: 0
 * is "All videos" and 1 is the first named playlist. Rename, delete and drag work on whichever
 * playlist is selected.
 */
package com.sp.hd.mx.videoplayer;

import static com.sp.hd.mx.videoplayer.AppRunner.assertRows;
import static com.sp.hd.mx.videoplayer.AppRunner.clickMenu;
import static com.sp.hd.mx.videoplayer.AppRunner.clickRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.sp.hd.mx.videoplayer.db.MyProvider;
import com.sp.hd.mx.videoplayer.model.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Adds the Videos page's row through its button and dialog, into a playlist when one is named.
     */
    private static void addFavorite(Activity activity, int row, String playlist) {
        // getChildAt counts laid-out children, so row is a visible position, and the row must be
        // on screen for its button to be found.
        AbsListView grid = AppRunner.list(activity);
        grid.getChildAt(row).findViewById(R.id.addFavorite).performClick();
        // The click has just opened the add dialog, so the latest dialog is that one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.titleEdit)).setText(playlist);
        // An empty playlist name stores the favourite with a null playlist_name, as the first test
        // asserts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Beach walk in no playlist, Alpine lake and City lights in "Trip"; the Favourites page open.
     */
    private static BaseActivity withFavourites() {
        BaseActivity activity = AppRunner.start();
        // The Videos page lists by title (Alpine lake, Beach walk, City lights), so rows 1, 0 and
        // 2 insert Beach walk, Alpine lake and City lights in that _id order.
        addFavorite(activity, 1, "");
        addFavorite(activity, 0, "Trip");
        addFavorite(activity, 2, "Trip");
        clickMenu(activity, R.id.menu_favorites);
        return activity;
    }

    /**
     * Reads the given columns sorted by _id, joins each row with "|" and returns the list's
     * toString. A null column prints as "null", so a result looks like "[a|null, b|c]".
     */
    private static String table(Activity activity, android.net.Uri uri, String... columns) {
        List<String> rows = new ArrayList<String>();
        Cursor c = activity.getContentResolver().query(uri, columns, null, null, "_id");
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < columns.length; i++) {
                row.append(i > 0 ? "|" : "").append(c.getString(i));
            }
            rows.add(row.toString());
        }
        c.close();
        return rows.toString();
    }

    /**
     * Idling after the selection lets the page reload its rows for the newly chosen playlist.
     */
    private static void selectPlaylist(Activity activity, int position) {
        ((Spinner) activity.findViewById(R.id.spinnerPlaylist)).setSelection(position);
        AppRunner.idle();
    }

    private static AlertDialog clickIcon(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppRunner.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Polls until the count matches and the last entry matches too. The last-entry check matters
     * after a rename, where the count stays at 2 but the name changes. The whole list is then
     * compared in order.
     */
    private static void waitForSpinner(Activity activity, String... entries) {
        AppRunner.idleUntil(() -> {
            Spinner spinner = activity.findViewById(R.id.spinnerPlaylist);
            return spinner.getCount() == entries.length && spinner.getItemAtPosition(entries.length - 1).equals(entries[entries.length - 1]);
        });
        Spinner spinner = activity.findViewById(R.id.spinnerPlaylist);
        List<Object> shown = new ArrayList<Object>();
        for (int i = 0; i < spinner.getCount(); i++) {
            shown.add(spinner.getItemAtPosition(i));
        }
        assertEquals(java.util.Arrays.asList(entries), shown);
    }

    @Test
    public void videoRowsAddToFavouritesAndPlaylists() {
        BaseActivity activity = withFavourites();
        // Beach walk has no playlist, so its position_playlist is null. Alpine lake and City
        // lights take 0 and 1 in Trip, and position_video runs 0, 1, 2 in the order the videos
        // were added.
        assertEquals("[Beach walk|/sdcard/Holiday/beach.mp4|1970-01-01|null|0|null, Alpine lake|/sdcard/Camera/lake.mp4|1970-01-01|Trip|1|0,"
                        + " City lights|/sdcard/Holiday/city.mp4|1970-01-01|Trip|2|1]",
                table(activity, MyProvider.FAVORITE_URI, "track_name", "track_path", "publishedAt", "playlist_name", "position_video", "position_playlist"));
        assertEquals("[Trip]", table(activity, MyProvider.PLAYLIST_URI, "playlist_name"));
        // The add button of the first listed row is hidden once that video is a favourite.
        assertEquals(View.GONE, AppRunner.list(activity).getChildAt(0).findViewById(R.id.addFavorite).getVisibility());
    }

    @Test
    public void favouritesPageShowsAllOrOnePlaylistAndPlaysIt() {
        BaseActivity activity = withFavourites();
        assertRows(activity, "track_name", "Beach walk", "Alpine lake", "City lights");
        // Rename is hidden while "All videos" is selected, since there is no playlist to rename.
        assertEquals(View.GONE, activity.findViewById(R.id.favoriteRename).getVisibility());
        selectPlaylist(activity, 1);
        assertRows(activity, "track_name", "Alpine lake", "City lights");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.favoriteDelete).getVisibility());

        // Reopening the page keeps the Trip selection. The played list is the playlist's two rows,
        // and the Recent page then shows only the tapped one.
        clickMenu(activity, R.id.menu_favorites);
        clickRow(assertRows(activity, "track_name", "Alpine lake", "City lights"), 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("EXTRA_POSITION", -1));
        ArrayList<Track> tracks = intent.getParcelableArrayListExtra("EXTRA_VIDEOS");
        assertEquals("city.mp4", tracks.get(1).getName());
        clickMenu(activity, R.id.menu_recent);
        assertRows(activity, "title", "City lights");
    }

    @Test
    public void anUpdateThatArrivesAsThePageIsLeftIsDropped() {
        BaseActivity activity = withFavourites();
        // The update broadcast is posted, and then the page is left before it is handled. After
        // five simulated seconds, Duration.ZERO from getNextScheduledTaskTime means nothing is
        // left queued on the main looper.
        activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
        shadowOf(Looper.getMainLooper()).idle();
        clickMenu(activity, R.id.menu_videos);
        AppRunner.list(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    private static void rename(Activity activity, String name) {
        AlertDialog dialog = clickIcon(activity, R.id.favoriteRename);
        ((EditText) dialog.findViewById(R.id.titleEdit)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
    }

    @Test
    public void renamingAPlaylistRenamesItInBothTables() {
        BaseActivity activity = withFavourites();
        selectPlaylist(activity, 1);
        // The surrounding spaces are trimmed, so the stored name is "Road trip" in both the
        // playlist and favourite tables.
        rename(activity, " Road trip ");
        waitForSpinner(activity, "All videos", "Road trip");
        assertEquals("[null, Road trip, Road trip]", table(activity, MyProvider.FAVORITE_URI, "playlist_name"));
        assertRows(activity, "track_name", "Alpine lake", "City lights");
    }

    @Test
    public void renameRefusesTheSameAndAnEmptyName() throws InterruptedException {
        BaseActivity activity = withFavourites();
        selectPlaylist(activity, 1);
        rename(activity, "Trip");
        assertEquals(activity.getString(R.string.msg_nothing_update), ShadowToast.getTextOfLatestToast());
        rename(activity, "  ");
        assertEquals(activity.getString(R.string.msg_cannot_edit_empty_filed), ShadowToast.getTextOfLatestToast());
        // The sleep gives any write made off the main thread time to show before the table is
        // checked for no change.
        Thread.sleep(200);
        assertEquals("[Trip]", table(activity, MyProvider.PLAYLIST_URI, "playlist_name"));
    }

    /**
     * The checkbox chooses whether the playlist's videos are deleted along with it. The spinner
     * then settles to just "All videos".
     */
    private static void delete(Activity activity, boolean withVideos) {
        selectPlaylist(activity, 1);
        AlertDialog dialog = clickIcon(activity, R.id.favoriteDelete);
        ((CheckBox) dialog.findViewById(R.id.checkboxIsRemoveItems)).setChecked(withVideos);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForSpinner(activity, "All videos");
    }

    @Test
    public void deletingAPlaylistKeepsItsVideosUnderAllVideos() {
        BaseActivity activity = withFavourites();
        delete(activity, false);
        assertEquals("[]", table(activity, MyProvider.PLAYLIST_URI, "playlist_name"));
        assertRows(activity, "track_name", "Beach walk", "Alpine lake", "City lights");
        // Videos kept from a deleted playlist lose their playlist_name.
        assertEquals("[null, null, null]", table(activity, MyProvider.FAVORITE_URI, "playlist_name"));
    }

    @Test
    public void deletingAPlaylistWithItsVideosRemovesThem() {
        BaseActivity activity = withFavourites();
        delete(activity, true);
        assertEquals("[]", table(activity, MyProvider.PLAYLIST_URI, "playlist_name"));
        assertRows(activity, "track_name", "Beach walk");
    }

    /**
     * Opens the drag dialog, drags one row onto another and presses OK.
     */
    private static void reorder(Activity activity, int from, int to) {
        // The events use x = 10 and a y five pixels below each row's top, with times 0, 50 and 100
        // ms from the down. This makes them one press, move and release from row a to row b.
        AlertDialog dialog = clickIcon(activity, R.id.favoriteDrag);
        ListView list = dialog.findViewById(R.id.grid);
        View a = list.getChildAt(from), b = list.getChildAt(to);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, a.getTop() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, b.getTop() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, b.getTop() + 5, 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
    }

    @Test
    public void draggingReordersTheFavourites() {
        BaseActivity activity = withFavourites();
        assertRows(activity, "track_name", "Beach walk", "Alpine lake", "City lights");
        // Dragging row 0 onto row 2 moves Beach walk to the end.
        reorder(activity, 0, 2);
        assertRows(activity, "track_name", "Alpine lake", "City lights", "Beach walk");
    }

    @Test
    public void reorderingAPlaylistLeavesTheAllVideosOrder() {
        BaseActivity activity = withFavourites();
        selectPlaylist(activity, 1);
        reorder(activity, 1, 0);
        assertRows(activity, "track_name", "City lights", "Alpine lake");
        // Reordering inside Trip changes only the playlist order, so position_video keeps 0, 1, 2.
        assertEquals("[0, 1, 2]", table(activity, MyProvider.FAVORITE_URI, "position_video"));
    }
}

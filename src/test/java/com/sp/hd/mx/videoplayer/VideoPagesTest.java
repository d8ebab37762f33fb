/*
 * Robolectric tests of the Videos, Folders, Search, Recent and view-mode menus, driven through the
 * activity's menus, spinners and dialogs. They check the rows each page lists and the player
 * intent a row tap sends. The three sample videos sit in two folders, Camera and Holiday.
 */
package com.sp.hd.mx.videoplayer;

import static com.sp.hd.mx.videoplayer.AppRunner.assertRows;
import static com.sp.hd.mx.videoplayer.AppRunner.clickMenu;
import static com.sp.hd.mx.videoplayer.AppRunner.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.sp.hd.mx.videoplayer.fragment.MainVideos;
import com.sp.hd.mx.videoplayer.model.Track;
import com.sp.hd.mx.videoplayer.player_video.VideoPlayerActivity;
import com.sp.hd.mx.videoplayer.utils.MyUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPagesTest {

    @After
    public void resetViewMode() {
        // sLayout is static, so resetting it after each test keeps a grid or list choice from
        // carrying into the next test run in the same JVM.
        BaseActivity.sLayout = 0;
    }

    @Test
    public void startShowsTheVideosPage() {
        BaseActivity activity = AppRunner.start();
        assertTrue(AppRunner.page(activity) instanceof MainVideos);
        // The start order is by title, A to Z.
        assertRows(activity, "title", "Alpine lake", "Beach walk", "City lights");
    }

    @Test
    public void sortIsChosenSavedAndRestored() {
        BaseActivity activity = AppRunner.start();
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(2);
        assertRows(activity, "title", "Beach walk", "Alpine lake", "City lights");
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(1);
        assertRows(activity, "title", "City lights", "Beach walk", "Alpine lake");

        // Reopening the page restores the saved sort, position 1, along with its order.
        clickMenu(activity, R.id.menu_videos);
        assertRows(activity, "title", "City lights", "Beach walk", "Alpine lake");
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItemPosition());
    }

    @Test
    public void savedSortPastTheEntriesFallsBackToTheFirst() {
        BaseActivity activity = AppRunner.start();
        // Position 9 is past the spinner's entries, so the page falls back to entry 0 and title
        // order.
        MyUtils.putPrefInt(activity, "SPINNER_POSITION_SORT", 9);
        clickMenu(activity, R.id.menu_videos);
        assertRows(activity, "title", "Alpine lake", "Beach walk", "City lights");
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItemPosition());
    }

    @Test
    public void foldersListAllAndEachBucket() {
        BaseActivity activity = AppRunner.start();
        clickMenu(activity, R.id.menu_folders);
        ShadowAlertDialog folders = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // "All" comes first, then one entry per bucket. Item 2, Holiday, keeps only its two
        // videos.
        assertEquals("[All, Camera, Holiday]", java.util.Arrays.toString(folders.getItems()));
        folders.clickOnItem(2);
        assertRows(activity, "title", "City lights", "Beach walk");

        clickMenu(activity, R.id.menu_folders);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertRows(activity, "title", "City lights", "Beach walk", "Alpine lake");
    }

    private static void search(BaseActivity activity, String query) {
        clickMenu(activity, R.id.menu_search);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(query);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
    }

    @Test
    public void searchMatchesTitlesAndEmptyMatchesAll() {
        BaseActivity activity = AppRunner.start();
        // Matching ignores case, so "LAKE" finds "Alpine lake". An empty query lists everything.
        search(activity, "LAKE");
        assertRows(activity, "title", "Alpine lake");
        search(activity, "");
        assertRows(activity, "title", "City lights", "Beach walk", "Alpine lake");
    }

    @Test
    public void tappingARowPlaysThatListAtThatRow() {
        BaseActivity activity = AppRunner.start();
        // The intent carries the whole list in its shown order, plus the index of the tapped row.
        clickRow(assertRows(activity, "title", "Alpine lake", "Beach walk", "City lights"), 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("EXTRA_POSITION", -1));
        List<String> paths = new ArrayList<String>();
        for (Track track : intent.<Track>getParcelableArrayListExtra("EXTRA_VIDEOS")) {
            paths.add(track.getPath());
        }
        assertEquals("[/sdcard/Camera/lake.mp4, /sdcard/Holiday/beach.mp4, /sdcard/Holiday/city.mp4]", paths.toString());
    }

    @Test
    public void recentListsTheVideosPlayedFromOtherPages() {
        BaseActivity activity = AppRunner.start();
        search(activity, "city");
        clickRow(assertRows(activity, "title", "City lights"), 0);
        clickMenu(activity, R.id.menu_folders);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        clickRow(assertRows(activity, "title", "Alpine lake"), 0);

        clickMenu(activity, R.id.menu_recent);
        // Rows played from search and from a folder both show up in Recent, here in the order they
        // were played.
        assertRows(activity, "title", "City lights", "Alpine lake");
    }

    @Test
    public void viewModeChangesTheVideoAndFavouritePages() {
        BaseActivity activity = AppRunner.start();
        clickMenu(activity, R.id.menu_grid_3);
        // Changing view mode recreates the activity, so the resumed instance is fetched again. A
        // grid of 3 applies to Videos and Favourites alike.
        activity = (BaseActivity) AppRunner.resumed();
        assertEquals(3, ((GridView) AppRunner.list(activity)).getNumColumns());
        clickMenu(activity, R.id.menu_favorites);
        assertEquals(3, ((GridView) activity.findViewById(R.id.grid)).getNumColumns());
        clickMenu(activity, R.id.menu_list);
        activity = (BaseActivity) AppRunner.resumed();
        assertTrue(activity.findViewById(R.id.grid) instanceof ListView);
    }
}

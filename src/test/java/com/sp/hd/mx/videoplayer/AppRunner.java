/*
 * Test helpers that boot the app under Robolectric and drive it like a user. start registers
 * MediaStoreStandIn, adds three videos, grants both read permissions and sets up BaseActivity. The
 * other helpers click menu items and rows, and wait for lists to fill by running the main looper
 * in short steps until a condition holds or about five seconds pass.
 */
package com.sp.hd.mx.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreStandIn;

/**
 * Starts the app as a user would under Robolectric: the media-store stand-in with sample videos in
 * two folders, the read permission granted, then BaseActivity.
 */
public class AppRunner {

    public static BaseActivity start() {
        // The media authority must be set up before the inserts below and before the app queries
        // MediaStore.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // The values are picked so the sorts differ: by title Alpine, Beach, City; by date_added
        // newest first Beach (300), Alpine (200), City (100); and two videos share the Holiday
        // folder.
        addVideo("City lights", "/sdcard/Holiday/city.mp4", "Holiday", 100);
        addVideo("Beach walk", "/sdcard/Holiday/beach.mp4", "Holiday", 300);
        addVideo("Alpine lake", "/sdcard/Camera/lake.mp4", "Camera", 200);
        // Both permissions are granted, so BaseActivity finds its permission on any SDK level and
        // loads Videos without a request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup drives create, start and resume, so the first page transaction is committed, and
        // idle then runs what it posted.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void addVideo(String title, String path, String folder, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("_data", path);
        values.put("bucket_display_name", folder);
        values.put("date_added", dateAdded);
        // Inserted through the app's own resolver, so the app sees the same rows.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Runs the main looper until the condition holds; loaders and dialogs' threads work meanwhile.
     */
    public static void idleUntil(BooleanSupplier condition) {
        // At most 500 rounds of 100 ms looper time plus 10 ms of real sleep; a condition that
        // never holds simply returns, and the caller's assertion then fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                // The real sleep gives background threads, such as loader queries, time to post
                // their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever the final round posted.
        idle();
    }

    /**
     * Runs what is due on the main looper, with the clock a little further on.
     */
    public static void idle() {
        // This runs the tasks due within the next 100 ms of looper clock, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Waits until the list on screen shows the expected values of one column, then checks them.
     */
    public static AbsListView assertRows(Activity activity, String column, String... expected) {
        // Waiting first keeps the check from failing on a list that is still loading; if the wait
        // times out, the assert reports the values actually shown.
        idleUntil(() -> findList(activity) != null && column(findList(activity), column).equals(Arrays.asList(expected)));
        assertEquals(Arrays.asList(expected), column(findList(activity), column));
        return findList(activity);
    }

    public static void clickRow(AbsListView grid, int position) {
        // getChildAt takes an index among the views on screen, so the position is made relative to
        // the first visible row, and the row must be on screen.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, grid.getItemIdAtPosition(position));
        idle();
    }

    /**
     * The activity on screen, a new instance after a recreate.
     */
    public static Activity resumed() {
        // Takes the first resumed activity; with none resumed, next() throws.
        return ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
    }

    public static void clickMenu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /**
     * The page shown in mainLayout.
     */
    public static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainLayout);
    }

    /**
     * The list of the page on screen, once it shows rows (the Videos page's list is in its sub page).
     */
    public static AbsListView list(Activity activity) {
        idleUntil(() -> {
            AbsListView grid = findList(activity);
            // Waits for rows, not just the view, because the adapter starts empty until the loader
            // delivers.
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
        });
        return findList(activity);
    }

    private static AbsListView findList(Activity activity) {
        // Searches the activity's whole view tree, so a grid inside a sub page is found as well.
        return activity.findViewById(R.id.grid);
    }

    /**
     * The values of one column of the list's rows, in order.
     */
    public static List<String> column(AbsListView grid, String column) {
        List<String> values = new ArrayList<String>();
        Adapter adapter = grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // For a cursor adapter getItem returns the cursor moved to row i, and the column must
            // be in that cursor.
            Cursor c = (Cursor) adapter.getItem(i);
            values.add(c.getString(c.getColumnIndex(column)));
        }
        return values;
    }
}

/*
 * Hosts the app's pages as fragments that replace one another in mainLayout, starting with the
 * Videos page once video reading is permitted. The options menu does one of four things: it swaps
 * the page directly, builds a folder picker from MediaStore buckets, asks for a search query, or
 * stores a view mode in the static sLayout and recreates the activity so the pages inflate the
 * matching layout. Every page swap goes through changePage, so only one page sits in mainLayout at
 * a time.
 */
package com.sp.hd.mx.videoplayer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sp.hd.mx.videoplayer.fragment.MainFavorite;
import com.sp.hd.mx.videoplayer.fragment.MainLastView;
import com.sp.hd.mx.videoplayer.fragment.MainVideos;
import com.sp.hd.mx.videoplayer.fragment.MediaByCategory;
import com.sp.hd.mx.videoplayer.fragment.SearchMedia;

import java.util.LinkedHashSet;

/**
 * The launcher: hosts one page at a time in mainLayout, the Videos page first. The options menu
 * opens the other pages and sets the view mode.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * View mode of the pages: 0 list, 1 to 3 grids of 2, 3 and 4 columns.
     */
    public static int sLayout = 0;

    /**
     * From API 33 the platform has a per-media read permission in place of the broad storage one,
     * so which permission is asked for depends on the running platform version.
     */
    private static final String READ_VIDEO = Build.VERSION.SDK_INT >= 33
            ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A restored activity gets its page back from the fragment manager, so a page is added
        // here only on a fresh start; this also covers the recreate done by setViewMode.
        if (savedInstanceState == null) {
            // The videos load once they may be read
            if (checkSelfPermission(READ_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                changePage(new MainVideos());
            } else {
                // The answer arrives in onRequestPermissionsResult, and until then mainLayout
                // holds no page.
                requestPermissions(new String[]{READ_VIDEO}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is looked at, since one permission is requested; a denial leaves
        // no page shown, though the menu can still open the others.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            changePage(new MainVideos());
        }
    }

    private void changePage(Fragment page) {
        // replace removes whatever page is in mainLayout and nothing is added to a back stack, so
        // Back leaves the activity rather than returning to the previous page.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, page).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item either swaps the page, opens a dialog that swaps it later, or changes the view
        // mode; ids not listed fall through to the default handling.
        switch (item.getItemId()) {
            case R.id.menu_videos:
                changePage(new MainVideos());
                return true;
            case R.id.menu_folders:
                showFolders();
                return true;
            case R.id.menu_favorites:
                changePage(new MainFavorite());
                return true;
            case R.id.menu_recent:
                changePage(new MainLastView());
                return true;
            case R.id.menu_search:
                showSearch();
                return true;
            // The values 0 to 3 passed to setViewMode are the cases DBFragment.getLayout maps to
            // the list and the 2, 3 and 4 column grids.
            case R.id.menu_list:
                setViewMode(0);
                return true;
            case R.id.menu_grid_2:
                setViewMode(1);
                return true;
            case R.id.menu_grid_3:
                setViewMode(2);
                return true;
            case R.id.menu_grid_4:
                setViewMode(3);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The open page is restored by the recreated activity and inflates the new layout.
     */
    private void setViewMode(int layout) {
        // Must be set before recreate, because the recreated pages read it while inflating their
        // layout.
        sLayout = layout;
        recreate();
    }

    /**
     * "All" then each folder (bucket) that holds a video, by name.
     */
    private void showFolders() {
        // A LinkedHashSet keeps the first-seen order while dropping the repeat that every further
        // video in a bucket yields; e.g. buckets Camera, Holiday, Holiday give All, Camera,
        // Holiday.
        LinkedHashSet<String> folders = new LinkedHashSet<String>();
        folders.add(getString(R.string.all));
        // Sorting by bucket name in the query is what orders the dialog, as the set itself does
        // not sort.
        Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"bucket_display_name"}, null, null, "bucket_display_name");
        if (c != null) {
            while (c.moveToNext()) {
                folders.add(c.getString(0));
            }
            c.close();
        }
        // items is final so the click listener can map the chosen index back to its name; picking
        // the first entry passes the "All" string to MediaByCategory as it is.
        final String[] items = folders.toArray(new String[0]);
        new AlertDialog.Builder(this).setTitle(R.string.menu_folders).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                changePage(MediaByCategory.newInstance(items[which]));
            }
        }).show();
    }

    private void showSearch() {
        final EditText queryEdit = new EditText(this);
        // The typed text is read only when OK is pressed; an empty field is passed on as an empty
        // string.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.menu_search).setView(queryEdit)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changePage(SearchMedia.newInstance(queryEdit.getText().toString()));
                    }
                }).setNegativeButton(R.string.cancel, null).show();
        // getButton gives the buttons only once the dialog has been shown, so the colours are set
        // after show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
    }
}

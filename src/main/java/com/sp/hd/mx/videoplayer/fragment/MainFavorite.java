/*
 * Shows favorite videos, either all of them or one named playlist picked from a spinner, in a list
 * or grid layout chosen by BaseActivity.sLayout. initList wires the three action buttons and row
 * clicks, then initSpinnerPlaylist fills the spinner from the playlist provider and restores the
 * saved choice. Each spinner choice queries the favorites provider and puts a new FavoriteAdapter
 * on the grid, and it sets mCurrentPlaylistName, the shared state that tells rename, delete and
 * reorder which playlist to act on. Rename and delete run MySql calls on background threads and
 * then send ACTION_UPDATE_MAIN_FAVORITE, which the receiver registered in onCreate turns into a
 * spinner reload.
 */
package com.sp.hd.mx.videoplayer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.sp.hd.mx.videoplayer.BaseActivity;
import com.sp.hd.mx.videoplayer.R;
import com.sp.hd.mx.videoplayer.adapter.DragListAdapter;
import com.sp.hd.mx.videoplayer.adapter.FavoriteAdapter;
import com.sp.hd.mx.videoplayer.adapter.SpinnerAdapter;
import com.sp.hd.mx.videoplayer.db.MyProvider;
import com.sp.hd.mx.videoplayer.db.MySql;
import com.sp.hd.mx.videoplayer.dragsortlist.DragSortListView;
import com.sp.hd.mx.videoplayer.utils.MyUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class MainFavorite extends BaseFragment {

    /**
     * Preference key for the spinner index, written on every selection and read back in
     * initSpinnerPlaylist so the chosen playlist survives the fragment being rebuilt; a successful
     * delete resets it to 0.
     */
    private static final String SPINNER_POSITION_FAVORITE = "SPINNER_POSITION_FAVORITE";
    private AbsListView grid;
    private ArrayAdapter<String> mAdapterType;
    private FavoriteAdapter adapter;
    private Spinner mTypeSpinner;
    private ImageView mFavoriteDrag;
    private ImageView mFavoriteRename;
    private ImageView mFavoriteDelete;
    private ImageButton mDragButton;
    private String mCurrentPlaylistName;
    /**
     * The action string must match the one sent by editPlaylist and removePlaylist exactly, or the
     * reload after a rename or delete never runs.
     */
    private IntentFilter mBroadcastFilterUpdate = new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE");

    /**
     * Reloads the spinner after a rename or delete broadcast. It waits one second, then checks
     * again every second until the fragment is visible, because initSpinnerPlaylist touches views
     * and the activity. onDestroy drops a reload that is still waiting.
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Retry until the fragment is visible again
                    if (isVisible()) {
                        initSpinnerPlaylist();
                    } else {
                        mHandler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
    };
    /**
     * Holds the delayed reload runnables; onDestroy removes them all, which also ends a retry
     * chain that would otherwise reschedule itself every second.
     */
    private Handler mHandler = new Handler();

    /**
     * Maps sLayout to a layout: 0 gives the list, 1, 2 and 3 give grids of 2, 3 and 4 columns, and
     * any other value keeps the list. For example, sLayout 2 inflates fragment_favorite_grid_3.
     */
    private int getLayoutFavorite() {
        int res = R.layout.fragment_favorite_list;
        switch (BaseActivity.sLayout) {
            case 0:
                res = R.layout.fragment_favorite_list;
                break;
            case 1:
                res = R.layout.fragment_favorite_grid_2;
                break;
            case 2:
                res = R.layout.fragment_favorite_grid_3;
                break;
            case 3:
                res = R.layout.fragment_favorite_grid_4;
                break;
            default:
                break;
        }
        return res;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate, so the receiver lives from onCreate to
        // onDestroy and not only while the view exists.
        getActivity().unregisterReceiver(mUpdateReceiver);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Register broadcast receiver
        getActivity().registerReceiver(mUpdateReceiver, mBroadcastFilterUpdate);
    }

    protected static int LOADER_ID = -254858683;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // grid has to be set before initList, because initList attaches the click listener to it
        // and the spinner selection later sets its adapter.
        View rootView = inflater.inflate(getLayoutFavorite(), container, false);
        grid = (AbsListView) rootView.findViewById(R.id.grid);
        initList(rootView);
        return rootView;
    }

    /**
     * Finds the spinner and the three action buttons before calling initSpinnerPlaylist, since the
     * selection listener shows and hides the rename and delete buttons. One click listener serves
     * all three buttons and picks the action by view id.
     */
    protected void initList(final View rootView) {
        mTypeSpinner = (Spinner) rootView.findViewById(R.id.spinnerPlaylist);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.favoriteDelete:
                        removePlaylist();
                        break;
                    case R.id.favoriteDrag:
                        showDragDialog();
                        break;
                    case R.id.favoriteRename:
                        editPlaylist();
                        break;
                }
            }
        };
        mFavoriteDrag = (ImageView) rootView.findViewById(R.id.favoriteDrag);
        mFavoriteRename = (ImageView) rootView.findViewById(R.id.favoriteRename);
        mFavoriteDelete = (ImageView) rootView.findViewById(R.id.favoriteDelete);

        mFavoriteDrag.setOnClickListener(onClickListener);
        mFavoriteRename.setOnClickListener(onClickListener);
        mFavoriteDelete.setOnClickListener(onClickListener);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast expects the adapter to hand out a Cursor for each row; it is passed on
                // with the clicked position to playVideosDB.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                playVideosDB(getActivity(), cursor, position, true);

            }
        });
        initSpinnerPlaylist();
    }

    /**
     * Builds the spinner entries: index 0 is the localized all-videos label and each later index
     * is one row of PLAYLIST_URI in provider order, so spinner position p > 0 is playlist row p -
     * 1. A null cursor leaves only the all-videos entry.
     */
    private void initSpinnerPlaylist() {
        String[] projection = new String[]{"playlist_name"};
        final ArrayList<String> playlistArray = new ArrayList<String>();
        playlistArray.add(getString(R.string.all_videos));
        Cursor c = getActivity().getContentResolver().query(MyProvider.PLAYLIST_URI, projection, null, null, null);
        if (null != c) {
            if (c.moveToFirst()) {
                do {
                    playlistArray.add(c.getString(c.getColumnIndex("playlist_name")));
                } while (c.moveToNext());
            }
            c.close();
        }

        mAdapterType = new SpinnerAdapter(getActivity(), playlistArray.toArray(new String[0]), SpinnerAdapter.PageType.FAVORITE);

        mAdapterType.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mTypeSpinner.setAdapter(mAdapterType);
        mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Turns the chosen entry into a favorites query. Entry 0 has no filter, sorts by
                // position_video, stores the marker "---video---" as the current name and hides
                // rename and delete. Any other entry filters on its own text and sorts by
                // position_playlist; with entries ["All videos", "Gym"], choosing 1 queries rows
                // where playlist_name is "Gym" ordered by position_playlist.
                String select = null;
                String[] args = null;
                String order = null;
                String[] projection = new String[]{"track_name", "publishedAt"};
                int[] mTo = new int[]{R.id.title, R.id.titlePublishedAt};
                String type = (String) parent.getItemAtPosition(position);
                if (position == 0) {
                    // First entry shows all favorite videos
                    mCurrentPlaylistName = "---video---";
                    select = null;
                    order = "position_video";
                    type = "";
                    mFavoriteRename.setVisibility(View.GONE);
                    mFavoriteDelete.setVisibility(View.GONE);
                } else {
                    select = "playlist_name = ?";
                    args = new String[]{type};
                    order = "position_playlist";
                    mCurrentPlaylistName = type;
                    mFavoriteRename.setVisibility(View.VISIBLE);
                    mFavoriteDelete.setVisibility(View.VISIBLE);
                }
                // A null projection asks for every column; the adapter maps track_name and
                // publishedAt onto the title and titlePublishedAt views.
                Cursor cursor = getActivity().getContentResolver()
                        .query(MyProvider.FAVORITE_URI, null, select, args, order);
                // A new adapter is built on every selection, replacing the grid's previous one,
                // whose cursor is closed.
                if (adapter != null) {
                    adapter.changeCursor(null);
                }
                adapter = new FavoriteAdapter(getActivity(), R.layout.row_video, cursor, projection, mTo, type);
                grid.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Saved here so a later initSpinnerPlaylist, after a rebuild or a broadcast, can
                // reselect the same entry.
                MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The saved index is reused only while it is still inside the entry list; if it was 3 and
        // only 2 entries remain after a delete elsewhere, entry 0 is selected.
        int position = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, 0);
        if (position < mAdapterType.getCount()) {
            mTypeSpinner.setSelection(position);
        } else {
            mTypeSpinner.setSelection(0);
        }
    }

    /**
     * Only reachable while a named playlist is chosen, because the rename button is hidden for
     * entry 0. The dialog starts with the current name and the cursor at its end; on OK the
     * trimmed text is checked first for being unchanged, then for being empty, and each case shows
     * a toast and stops.
     */
    private void editPlaylist() {
        final Activity ctx = getActivity();
        View layout = LayoutInflater.from(ctx).inflate(R.layout.dialog_edit_video, null);
        final EditText titleEdit = (EditText) layout.findViewById(R.id.titleEdit);
        titleEdit.setText(mCurrentPlaylistName);
        titleEdit.setSelection(mCurrentPlaylistName.length());
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(R.string.dialog_edit_playlist);
        DialogInterface.OnClickListener positiveButton = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String title = titleEdit.getText().toString().trim();
                if (title.equals(mCurrentPlaylistName)) {
                    Toast.makeText(ctx, R.string.msg_nothing_update, Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(ctx, R.string.msg_cannot_edit_empty_filed, Toast.LENGTH_LONG).show();
                    return;
                }
                // The rename runs off the main thread; the broadcast afterwards makes the receiver
                // rebuild the spinner, so the new name shows up.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        MySql.renamePlaylist(ctx, mCurrentPlaylistName, title);
                        ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                    }
                }).start();
            }
        };
        builder.setPositiveButton(R.string.ok, positiveButton);

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setView(layout);
        alertDialog.show();

        // Buttons are looked up after show, since an AlertDialog creates them only when it is
        // shown.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
    }

    /**
     * Stops when no name is set, which is the case before the spinner has made any selection. The
     * checkbox decides whether the playlist is removed together with its items or without them.
     */
    private void removePlaylist() {
        if (TextUtils.isEmpty(mCurrentPlaylistName)) {
            return;
        }
        final Activity ctx = getActivity();
        final View layout = LayoutInflater.from(ctx).inflate(R.layout.dialog_remove_playlist, null);
        final CheckBox checkbox = (CheckBox) layout.findViewById(R.id.checkboxIsRemoveItems);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(getString(R.string.dialog_delete_playlist_body) + " " + mCurrentPlaylistName + " ?");
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("checkbox.isChecked()", "" + checkbox.isChecked());
                if (checkbox.isChecked()) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // The application context is used for the database call inside the
                            // worker thread.
                            boolean removePlaylist = MySql.removePlaylist(ctx.getApplicationContext(), mCurrentPlaylistName);
                            if (removePlaylist) {
                                // The index is reset to the all-videos entry, because the deleted
                                // playlist's index would now point to another playlist or past the
                                // end of the list.
                                MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0);
                                ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                            }
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            boolean removePlaylist = MySql.removePlaylistWithoutElements(ctx.getApplicationContext(), mCurrentPlaylistName);
                            if (removePlaylist) {
                                MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0);
                                ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                            }
                        }
                    }).start();
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setView(layout);
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
    }

    /**
     * Only opens when the grid already has an adapter with a cursor. The drag list is built on
     * that same cursor, showing only track_name, so it lists the rows currently on screen in their
     * current order.
     */
    private void showDragDialog() {

        final Activity ctx = getActivity();
        if (adapter != null) {
            Cursor cursor = adapter.getCursor();
            if (null != cursor) {

                View layout = LayoutInflater.from(ctx).inflate(R.layout.fragment_list_drag, null);

                String[] projection = new String[]{"track_name"};
                int[] mTo = new int[]{R.id.title};
                final DragListAdapter adapterDrag = new DragListAdapter(ctx, R.layout.row_video_drag, cursor, projection, mTo, 0);
                final DragSortListView gridview = (DragSortListView) layout.findViewById(R.id.grid);
                gridview.setAdapter(adapterDrag);

                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reordered model is written with mCurrentPlaylistName, which is the
                        // "---video---" marker when all videos are shown. The write runs on the
                        // click thread and finishes before the page is replaced.
                        LinkedList<String> dragModel = adapterDrag.getDragModel();
                        MySql.setNewPosition(ctx, dragModel, mCurrentPlaylistName);
                        // A fresh MainFavorite queries the provider again, so the new order shows,
                        // and it reselects the same spinner entry from the saved index.
                        changePage(new MainFavorite());
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.setView(layout);
                alertDialog.show();

                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
            }
        }
    }
}

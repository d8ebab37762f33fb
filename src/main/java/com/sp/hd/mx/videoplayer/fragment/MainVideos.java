/*
 * Hosts the video list under a sort spinner whose entries come from R.array.entries_sort. Each
 * selection swaps in a VideosBySort sub-page for that index and saves the index in preferences. On
 * creation the saved index is restored, falling back to 0 when it is out of range. changePage is
 * overridden to replace the whole main layout through the support fragment manager.
 */
package com.sp.hd.mx.videoplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.sp.hd.mx.videoplayer.R;
import com.sp.hd.mx.videoplayer.adapter.SpinnerAdapter;
import com.sp.hd.mx.videoplayer.utils.MyUtils;

public class MainVideos extends BaseFragment {
    private ArrayAdapter<String> mAdapter;
    private Spinner mSpinner;
    private static final int LOADER_INIT_ID = 899014869;
    private static final String SPINNER_POSITION_SORT = "SPINNER_POSITION_SORT";

    @Override
    protected void changePage(Fragment newFragment) {
        // A null fragment is ignored; otherwise whatever sits in R.id.mainLayout is replaced and
        // the transaction committed.
        if (null != newFragment) {
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, newFragment)
                    .commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_videos_and_categories, container, false);
        initSpinnerSort(rootView);
        return rootView;
    }

    private void initSpinnerSort(View rootView) {
        mSpinner = (Spinner) rootView.findViewById(R.id.spinner);
        String[] videosArray = getResources().getStringArray(R.array.entries_sort);
        mAdapter = new SpinnerAdapter(getActivity(), videosArray, SpinnerAdapter.PageType.VIDEOS);

        mAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The entry index itself is handed to VideosBySort, so the order of entries_sort
                // decides which sort each entry selects.
                changeSubPage(VideosBySort.newInstance(position));
                MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_SORT, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The stored index is used only if it is below the entry count; a saved 6 with 4 entries
        // selects entry 0.
        int position = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_SORT, 0);
        if (position < mAdapter.getCount()) {
            mSpinner.setSelection(position);
        } else {
            mSpinner.setSelection(0);
        }
    }
}

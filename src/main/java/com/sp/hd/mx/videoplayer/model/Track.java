/*
 * An immutable title and path pair that can travel in an Intent: writeToParcel writes the title
 * then the path, and CREATOR reads them back in that same order.
 */
package com.sp.hd.mx.videoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One playable video: its title and file path, handed to the player in EXTRA_VIDEOS.
 */
public class Track implements Parcelable {
    private final String mTitle;
    private final String mPath;

    public Track(String title, String path) {
        mTitle = title;
        mPath = path;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * The file name of the path, e.g. "clip.mp4" for "/sdcard/Movies/clip.mp4".
     */
    public String getName() {
        // Only the text of the path is used and no file is opened; a null path throws.
        return new File(mPath).getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mPath);
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first string read becomes the title,
            // matching the write order.
            return new Track(in.readString(), in.readString());
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}

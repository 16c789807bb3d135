/*
 * A Parcelable progress record for one file; it is sent to screens as a success item, and
 * UiCallback reads its percentage. It is written and read field by field, so writeToParcel and the
 * creator must keep the same order.
 */
package com.nhn.android.ncamera.model.datamanager.containers;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.ncamera.a.FileUploadState;

/**
 * How far the upload of one file has got, in percent.
 */
public class UploadProgress implements Parcelable {

    private String fileName;
    private int index;
    /**
     * A whole percent; UiCallback passes it on with a total of 100.
     */
    private int percent;
    private FileUploadState state;

    public UploadProgress() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public FileUploadState getState() {
        return state;
    }

    public void setState(FileUploadState state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeInt(index);
        dest.writeInt(percent);
        // A null state is written as -1; any other state as its enum ordinal, so the third
        // constant is written as 2.
        dest.writeInt(state == null ? -1 : state.ordinal());
    }

    public static final Parcelable.Creator<UploadProgress> CREATOR = new Parcelable.Creator<UploadProgress>() {
        @Override
        public UploadProgress createFromParcel(Parcel in) {
            UploadProgress p = new UploadProgress();
            p.fileName = in.readString();
            p.index = in.readInt();
            p.percent = in.readInt();
            int state = in.readInt();
            // The ordinal is mapped back with values(), so the writing and reading sides need the
            // same constant order in FileUploadState.
            p.state = state < 0 ? null : FileUploadState.values()[state];
            return p;
        }

        @Override
        public UploadProgress[] newArray(int size) {
            return new UploadProgress[size];
        }
    };
}

/*
 * The Parcelable form of a reply, so it can reach a screen through onSuccess. Fields are written
 * and read in the order resultcode, message, fileName, and both sides must keep that order.
 */
package com.nhn.android.ncamera.model.datamanager.xmlbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An NDrive reply, read from {@code <data><result><resultcode/><message/></result></data>};
 * resultcode 0 is success. fileName is the local file the reply is about.
 */
public class ResultData implements Parcelable {

    private int resultcode;
    private String message;
    private String fileName;

    public ResultData() {
    }

    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultcode);
        dest.writeString(message);
        dest.writeString(fileName);
    }

    public static final Parcelable.Creator<ResultData> CREATOR = new Parcelable.Creator<ResultData>() {
        @Override
        public ResultData createFromParcel(Parcel in) {
            ResultData rd = new ResultData();
            // Reads in exactly the order writeToParcel writes; any mismatch would shift every
            // field.
            rd.resultcode = in.readInt();
            rd.message = in.readString();
            rd.fileName = in.readString();
            return rd;
        }

        @Override
        public ResultData[] newArray(int size) {
            return new ResultData[size];
        }
    };
}

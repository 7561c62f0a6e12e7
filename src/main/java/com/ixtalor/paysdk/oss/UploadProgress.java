/*
 * Carries one progress report for an upload as an immutable value that can be written to a Parcel:
 * the file path, the bytes sent so far and the total bytes.
 */
package com.ixtalor.paysdk.oss;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadProgress implements Parcelable {
    private final String uploadPath;
    private final long currentSize;
    private final long totalSize;

    public UploadProgress(String uploadPath, long currentSize, long totalSize) {
        this.uploadPath = uploadPath;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }
    /**
     * Reads the fields in the same order writeToParcel writes them, a string then two longs;
     * changing one order without the other mixes up the values.
     */
    protected UploadProgress(Parcel in) {
        uploadPath = in.readString();
        currentSize = in.readLong();
        totalSize = in.readLong();
    }
    public String getUploadPath() {
        return uploadPath;
    }
    public long getCurrentSize() {
        return currentSize;
    }
    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uploadPath);
        dest.writeLong(currentSize);
        dest.writeLong(totalSize);
    }

    /**
     * Parcelable requires this public static CREATOR so that Android can rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<UploadProgress> CREATOR = new Creator<UploadProgress>() {
        @Override
        public UploadProgress createFromParcel(Parcel in) {
            return new UploadProgress(in);
        }

        @Override
        public UploadProgress[] newArray(int size) {
            return new UploadProgress[size];
        }
    };
}

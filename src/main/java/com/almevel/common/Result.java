/*
 * Parcelable success flag and message, written to a parcel as one byte then a string.
 */
package com.almevel.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.ParcelCreator;

public class Result implements Parcelable {
    
    public String message;
    public boolean success;

    public static final Parcelable.Creator<Result> CREATOR = new ParcelCreator(13);

    public Result() {
        success = false;
        message = "";
    }

    public Result(String message, boolean success) {
        this.success = success;
        this.message = message;
    }

    /**
     * Leaves message null and success false, unlike the no-argument constructor, which sets
     * message to an empty string.
     */
    public Result(int i) {}

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(message);
    }
    
}

package android.support.v4.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.almevel.common.Result;

/**
 * Parcelable creator of the app's parcelables, picked by kind; kind 13 is Result.
 */
public final class e_2 implements Parcelable.Creator {
    public final int kind;

    public e_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Read in Result.writeToParcel's order: the success byte, then the message.
        Result result = new Result(0);
        result.success = parcel.readByte() != 0;
        result.message = parcel.readString();
        return result;
    }

    @Override
    public final Object[] newArray(int size) {
        return new Result[size];
    }
}

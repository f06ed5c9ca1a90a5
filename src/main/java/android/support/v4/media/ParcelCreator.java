package android.support.v4.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.almevel.common.Result;
import com.almevel.common.WifiProfile;
import com.almevel.common.WifiProfileV2;

/**
 * Parcelable creator of the app's parcelables, picked by kind: 13 Result, 14 WifiProfile, 15
 * WifiProfileV2.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        if (kind == 14) {
            return new WifiProfile(parcel);
        }
        if (kind == 15) {
            return new WifiProfileV2(parcel);
        }
        // Read in Result.writeToParcel's order: the success byte, then the message.
        Result result = new Result(0);
        result.success = parcel.readByte() != 0;
        result.message = parcel.readString();
        return result;
    }

    @Override
    public final Object[] newArray(int size) {
        if (kind == 14) {
            return new WifiProfile[size];
        }
        if (kind == 15) {
            return new WifiProfileV2[size];
        }
        return new Result[size];
    }
}

/*
 * Extends the WifiProfile parcel layout with the credential's CA certificate data and domain
 * match, appended after all base fields.
 */
package com.almevel.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.ParcelCreator;

public class WifiProfileV2 extends WifiProfile implements Parcelable {

    public static final Parcelable.Creator<WifiProfileV2> CREATOR = new ParcelCreator(15);

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(security.credential.caCertificateData);
        parcel.writeString(security.credential.domainMatch);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public WifiProfileV2() {}

    public WifiProfileV2(Parcel parcel) {
        super(parcel);
        // The base constructor has already consumed every base field, so these two reads line up
        // with the strings writeToParcel appends last.
        security.credential.caCertificateData = parcel.readString();
        security.credential.domainMatch = parcel.readString();
    }
}

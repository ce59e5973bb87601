// Stand-in for the mobile ads SDK's internal parcel writer (an ad service, not served here).
package com.google.android.gms.internal.ads;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class zzfo {

    /** Writes the interface's binder, or null. */
    public static void zza(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    /** Writes a presence flag, then the Parcelable itself when there is one. */
    public static void zza(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }
}

// Stand-in for the mobile ads SDK's internal binder proxy base (an ad service, not served here):
// obtains a parcel for a call to the remote binder, then sends it.
package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zzfm implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    public zzfm(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** Obtains a parcel that starts with this interface's token. */
    public Parcel a() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /** Sends the parcel to the remote binder with the given flags, then recycles it. */
    public void b(int flags, Parcel parcel) throws RemoteException {
        try {
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, parcel, null, flags);
        } finally {
            parcel.recycle();
        }
    }
}

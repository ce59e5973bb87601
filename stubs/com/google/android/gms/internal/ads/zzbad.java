// Stand-in for the mobile ads SDK's internal logger (an ad service, not served here): only what
// CommonHelpers calls.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class zzbad {
    private static final String TAG = "Ads";

    /** Logs the message with its cause. */
    public static void zzc(String message, Throwable cause) {
        Log.e(TAG, message, cause);
    }
}

// Stand-in for the mobile ads SDK's internal task type (an ad service, not served here): a task
// bound to an owner and the executor it runs on.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public class zzbuz {
    public final Object owner;
    public final Executor executor;

    public zzbuz(Object owner, Executor executor) {
        this.owner = owner;
        this.executor = executor;
    }
}

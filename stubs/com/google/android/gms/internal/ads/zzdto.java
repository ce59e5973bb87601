// Stand-in for the mobile ads SDK's internal task registry (an ad service, not served here):
// registers a task under a name.
package com.google.android.gms.internal.ads;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class zzdto {
    /** Registered tasks by name. */
    public static final Map<String, Object> TASKS = new ConcurrentHashMap<>();

    public static void zza(Object task, String name) {
        TASKS.put(name, task);
    }
}

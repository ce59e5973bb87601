/*
 * Runs CommonHelpers under Robolectric and pins its observable results: string and index builders,
 * the label it appends for a RecyclerView, verbose logging, RemoteException creation, task
 * registration in zzdto.TASKS, and reading and writing parcels. Android logging, parcels and
 * binders are checked through ShadowLog and in-process Binder objects, so no device is needed.
 */
package app.util.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.zzbuz;
import com.google.android.gms.internal.ads.zzdto;
import com.google.android.gms.internal.ads.zzfm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class CommonHelpersTest {

    @Test
    public void indexAndStringBuilders() {
        // Expected values are fixed results for these arguments, so any change to a helper's
        // arithmetic or to its order of parts fails here.
        assertEquals(33, CommonHelpers.computeLinearIndex(1, 2, 10, 3));
        // A null first argument is accepted and still gives 9 for an offset of 5.
        assertEquals(9, CommonHelpers.offsetByLength(null, 5));
        // The leading int of the capacity variants never shows up in the result; only the strings
        // and trailing values are joined.
        assertEquals("ab2", CommonHelpers.concatWithCapacity(1, "ab", 2));
        assertEquals("a1b2", CommonHelpers.concatFiveWithCapacity(1, "a", 1, "b", 2));
        assertEquals("abc", CommonHelpers.concatThreeWithCapacity(1, "a", "b", "c"));
        // A null string is written as "null", as plain Java string concatenation does.
        assertEquals("null7", CommonHelpers.concatStringInt(null, 7));
        assertEquals("a[x]", CommonHelpers.concatStringObject("a", "[x]"));
        assertEquals("a1b", CommonHelpers.concatStringObjectString("a", 1, "b"));
        assertEquals("ab", CommonHelpers.concatStrings("a", "b"));
        assertEquals("abc", CommonHelpers.concatThreeStrings("a", "b", "c"));
        StringBuilder sb = new StringBuilder("x");
        // appendTwoStrings changes the builder it is given and returns that builder's full text,
        // so the next assertion sees the same "xab".
        assertEquals("xab", CommonHelpers.appendTwoStrings(sb, "a", "b"));
        assertEquals("xab", sb.toString());
        assertEquals("abcd", CommonHelpers.newBuilderWithFour(1, "a", "b", "c", "d").toString());
        assertEquals("a", CommonHelpers.newBuilderFrom("a").toString());
        assertEquals("a404b", CommonHelpers.newBuilderFromParts("a", 404, "b").toString());
    }

    @Test
    public void appendRecyclerViewInfoAddsTheViewsLabelToTheBuilder() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView view = new RecyclerView(context);
        LinearLayoutManager layout = new LinearLayoutManager(context);
        view.setLayoutManager(layout);
        StringBuilder sb = new StringBuilder("info:");

        // The builder's "info:" prefix is followed by a space. The adapter is printed as null
        // because none was set on the view.
        String label = "info: " + view + ", adapter:null, layout:" + layout + ", context:" + context;
        assertEquals(label, CommonHelpers.appendRecyclerViewInfo(view, sb));
        assertEquals(label, sb.toString());
    }

    @Test
    public void logsGoToTheirTagWithMessageAndCause() {
        // Argument order is message prefix, value, tag. The tag comes last, and the prefix and
        // value are joined without a separator.
        CommonHelpers.logVerbose("state=", 3, "MyTag");
        ShadowLog.LogItem verbose = ShadowLog.getLogsForTag("MyTag").get(0);
        assertEquals(Log.VERBOSE, verbose.type);
        assertEquals("state=3", verbose.msg);

        Throwable cause = new IllegalStateException("down");
        // The returned exception has neither message nor cause. Both go to the log instead, and
        // the last log entry is read because the verbose entry from above comes earlier.
        RemoteException exception = CommonHelpers.newRemoteException("call failed", cause);
        assertNull(exception.getMessage());
        assertNull(exception.getCause());
        ShadowLog.LogItem logged = ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1);
        assertEquals("call failed", logged.msg);
        assertSame(cause, logged.throwable);
    }

    @Test
    public void createBoundTaskRegistersTheTaskUnderItsName() {
        Object owner = new Object();
        // Runnable::run executes tasks on the calling thread.
        Executor executor = Runnable::run;
        // The task is kept in the static zzdto.TASKS map under the given name. A later task
        // created under the same name would replace it in that lookup.
        zzbuz task = CommonHelpers.createBoundTask(owner, executor, "bound-task");
        assertSame(task, zzdto.TASKS.get("bound-task"));
        assertSame(owner, task.owner);
        assertSame(executor, task.executor);
    }

    @Test
    public void readObjectWrapperReadsTheBinderAndRecyclesTheParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(ObjectWrapper.wrap("wrapped").asBinder());
        parcel.setDataPosition(0);

        IObjectWrapper wrapper = CommonHelpers.readObjectWrapper(parcel);
        assertEquals("wrapped", ObjectWrapper.unwrap(wrapper));
        // Parcel.obtain handing back this same object shows that readObjectWrapper recycled the
        // parcel into the pool after reading the binder.
        assertSame(parcel, Parcel.obtain()); // back in the pool
    }

    @Test
    public void parcelWritersFillTheParcelBeforeItIsSentWithTheFlags() throws RemoteException {
        Binder value = new Binder();
        // One-element arrays carry results out of the anonymous Binder, since locals it captures
        // must be effectively final.
        IBinder[] received = new IBinder[1];
        Intent[] parceled = new Intent[1];
        int[] flags = new int[2];
        // The local Binder receives both transactions in process. The first read captures a binder
        // and its flag, and every later one expects an Intent, so the two writer calls must run in
        // this order.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flag) {
                // Fails the transaction unless the writer put the "test.Remote" descriptor given
                // to zzfm ahead of the payload.
                data.enforceInterface("test.Remote");
                if (received[0] == null) {
                    received[0] = data.readStrongBinder();
                    flags[0] = flag;
                } else {
                    // The writer must put an int 1 ahead of the Intent's fields for a non-null
                    // Parcelable.
                    assertEquals(1, data.readInt());
                    parceled[0] = Intent.CREATOR.createFromParcel(data);
                    flags[1] = flag;
                }
                return true;
            }
        };
        zzfm writer = new zzfm(remote, "test.Remote");

        // The lambda is the IInterface whose asBinder supplies value. FLAG_ONEWAY must reach
        // onTransact unchanged.
        CommonHelpers.writeInterfaceToParcel(writer, () -> value, IBinder.FLAG_ONEWAY);
        assertSame(value, received[0]);
        assertEquals(IBinder.FLAG_ONEWAY, flags[0]);

        CommonHelpers.writeParcelableToParcel(writer, new Intent("test.ACTION"), 0);
        assertEquals("test.ACTION", parceled[0].getAction());
        assertEquals(0, flags[1]);
    }
}

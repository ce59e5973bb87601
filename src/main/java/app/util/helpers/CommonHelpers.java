/*
 * Static helpers that keep no state: string building by concatenation or StringBuilder, index
 * arithmetic, verbose logging, and thin wrappers around Play Services ad classes and Android
 * Parcel calls. Each method stands alone and none calls another in the class. The parcel helpers
 * differ in who owns the parcel: readObjectWrapper recycles the parcel it is given, while the
 * write helpers take theirs from the zzfm argument and hand it back to that same object.
 */
package app.util.helpers;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzbad;
import com.google.android.gms.internal.ads.zzbuz;
import com.google.android.gms.internal.ads.zzdto;
import com.google.android.gms.internal.ads.zzfm;
import com.google.android.gms.internal.ads.zzfo;

import java.util.concurrent.Executor;

public class CommonHelpers {
	/**
	 * Row-major index with the row shifted by length, e.g. row 2, length 1, width 10, col 3 gives
	 * (2+1)*10+3 = 33; int arithmetic wraps silently on overflow.
	 */
	public static int computeLinearIndex(int row, int length, int width, int col) {
		return (row + length) * width + col;
	}

	public static int offsetByLength(Object array, int offset) {
		// Uses the length of the argument's string form, not an element count, so a null argument
		// counts as "null", e.g. null with offset 2 gives 4+2 = 6.
		return String.valueOf(array).length() + offset;
	}

	/**
	 * The message and cause go only to zzbad.zzc; the returned RemoteException carries neither of
	 * them.
	 */
	public static RemoteException newRemoteException(String message, Throwable cause) {
		zzbad.zzc(message, cause);
		return new RemoteException();
	}

	public static IObjectWrapper readObjectWrapper(Parcel parcel) {
		IObjectWrapper objectWrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
		// The parcel is recycled right after the binder is read, so the caller must not touch it
		// again.
		parcel.recycle();
		return objectWrapper;
	}

	public static zzbuz createBoundTask(Object owner, Executor executor, String name) {
		zzbuz task = new zzbuz(owner, executor);
		zzdto.zza(task, name);
		return task;
	}

	public static String concatWithCapacity(int capacity, String left, int right) {
		// Capacity only presizes the builder and never changes the result, e.g. capacity 4 with
		// "id=" and 7 gives "id=7"; a larger result just grows the buffer.
		return new StringBuilder(capacity).append(left).append(right).toString();
	}

	public static String concatFiveWithCapacity(int capacity, String first, int second, String third, int fourth) {
		return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString();
	}

	public static String concatThreeWithCapacity(int capacity, String first, String second, String third) {
		return new StringBuilder(capacity).append(first).append(second).append(third).toString();
	}

	public static String appendRecyclerViewInfo(RecyclerView recyclerView, StringBuilder sb) {
		// Mutates the caller's builder, so the returned string also holds whatever sb contained
		// before; a null recyclerView throws on getAdapter.
		sb.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
		return sb.toString();
	}

	public static String concatStringInt(String prefix, int value) {
		return prefix + value;
	}

	public static String concatStringObject(String prefix, Object value) {
		return prefix + value;
	}

	public static String concatStringObjectString(String prefix, Object value, String suffix) {
		return prefix + value + suffix;
	}

	public static String concatStrings(String a, String b) {
		return a + b;
	}

	public static String concatThreeStrings(String a, String b, String c) {
		return a + b + c;
	}

	public static String appendTwoStrings(StringBuilder sb, String a, String b) {
		// Both strings are appended to the caller's builder, which keeps them after this returns.
		sb.append(a);
		sb.append(b);
		return sb.toString();
	}

	public static StringBuilder newBuilderWithFour(int capacity, String a, String b, String c, String d) {
		return new StringBuilder(capacity).append(a).append(b).append(c).append(d);
	}

	public static StringBuilder newBuilderFrom(String value) {
		return new StringBuilder().append(value);
	}

	public static StringBuilder newBuilderFromParts(String prefix, int code, String suffix) {
		return new StringBuilder().append(prefix).append(code).append(suffix);
	}

	public static void writeInterfaceToParcel(zzfm writer, IInterface value, int flags) throws RemoteException {
		Parcel parcel = writer.a();
		zzfo.zza(parcel, value);
		writer.b(flags, parcel);
	}

	public static void writeParcelableToParcel(zzfm writer, Parcelable value, int flags) throws RemoteException {
		Parcel parcel = writer.a();
		zzfo.zza(parcel, value);
		writer.b(flags, parcel);
	}

	public static void logVerbose(String prefix, Object details, String tag) {
		// A null details value is logged as the text "null" after the prefix.
		Log.v(tag, prefix + details);
	}
}

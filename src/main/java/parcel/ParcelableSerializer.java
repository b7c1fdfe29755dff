/*
 * Converts SafeParcelable objects to and from raw Parcel bytes, and keeps those bytes in Bundle
 * and Intent extras. Every reader ends in fromBytes or readListFromBytes, and every writer ends in
 * marshall or marshallList, so writer and reader must match. Bytes from marshall are read with
 * fromBytes, and bytes from marshallList are read with readListFromBytes. The Serializable
 * variants store an ArrayList holding one marshall result per element. Each call takes its own
 * Parcel from the pool and recycles it after use, so calls share no state.
 */
package parcel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.common.zzag;

import java.util.ArrayList;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class ParcelableSerializer {
    private ParcelableSerializer() {
    }

    @NonNull
    @KeepForSdk
    public static <T extends SafeParcelable> T fromBytes(@NonNull byte[] bArr, @NonNull Parcelable.Creator<T> creator) {
        Preconditions.checkNotNull(creator);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bArr, 0, bArr.length);
        // unmarshall leaves the read position at the end of the copied data. Rewinding to 0 lets
        // the creator start at the first field instead of finding nothing left to read.
        parcel.setDataPosition(0);
        // The caller picks the creator, and nothing here checks that it matches the type whose
        // writeToParcel produced these bytes.
        T createFromParcel = creator.createFromParcel(parcel);
        parcel.recycle();
        return createFromParcel;
    }

    @Nullable
    @KeepForSdk
    public static <T extends SafeParcelable> T fromIntent(@NonNull Intent intent, @NonNull String str, @NonNull Parcelable.Creator<T> creator) {
        byte[] byteArrayExtra = intent.getByteArrayExtra(str);
        // A missing extra gives null here rather than an exception.
        if (byteArrayExtra == null) {
            return null;
        }
        return fromBytes(byteArrayExtra, creator);
    }

    @NonNull
    @KeepForSdk
    public static <T extends SafeParcelable> T fromBase64String(@NonNull String str, @NonNull Parcelable.Creator<T> creator) {
        // The byte array that Base64Utils.decodeUrlSafe returns is parsed by fromBytes under the same rules as any
        // other input.
        return fromBytes(com.google.android.gms.common.util.Base64Utils.decodeUrlSafe(str), creator);
    }

    @Deprecated
    @Nullable
    public static <T extends SafeParcelable> ArrayList<T> readListFromBundleSerializable(@NonNull Bundle bundle, @NonNull String str, @NonNull Parcelable.Creator<T> creator) {
        // The value must be the ArrayList of per-element byte arrays written by
        // putListInBundleSerializable. Any other value makes this cast, or the byte[] cast below,
        // throw ClassCastException.
        ArrayList arrayList = (ArrayList) bundle.getSerializable(str);
        if (arrayList == null) {
            return null;
        }
        // Element order is kept. An empty stored list yields an empty result, not null.
        ArrayList<T> arrayList2 = new ArrayList<>(arrayList.size());
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            arrayList2.add(fromBytes((byte[]) arrayList.get(i), creator));
        }
        return arrayList2;
    }

    @Nullable
    @KeepForSdk
    public static <T extends SafeParcelable> ArrayList<T> readListFromBundle(@NonNull Bundle bundle, @NonNull String str, @NonNull Parcelable.Creator<T> creator) {
        return readListFromBytes(bundle.getByteArray(str), creator);
    }

    @Nullable
    @KeepForSdk
    public static <T extends SafeParcelable> ArrayList<T> readListFromBytes(@Nullable byte[] bArr, @NonNull Parcelable.Creator<T> creator) {
        if (bArr == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bArr, 0, bArr.length);
        parcel.setDataPosition(0);
        try {
            ArrayList<T> arrayList = new ArrayList<>();
            // readTypedList reads the element count that writeTypedList wrote, then one object per
            // entry through the creator, so the input must come from marshallList.
            parcel.readTypedList(arrayList, creator);
            return arrayList;
        } finally {
            // The finally recycles the Parcel even when the creator throws on malformed data.
            parcel.recycle();
        }
    }

    @Deprecated
    @Nullable
    @KeepForSdk
    public static <T extends SafeParcelable> ArrayList<T> readListFromIntentSerializable(@NonNull Intent intent, @NonNull String str, @NonNull Parcelable.Creator<T> creator) {
        ArrayList arrayList = (ArrayList) intent.getSerializableExtra(str);
        if (arrayList == null) {
            return null;
        }
        ArrayList<T> arrayList2 = new ArrayList<>(arrayList.size());
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            arrayList2.add(fromBytes((byte[]) arrayList.get(i), creator));
        }
        return arrayList2;
    }

    @Nullable
    @KeepForSdk
    public static <T extends SafeParcelable> ArrayList<T> readListFromIntent(@NonNull Intent intent, @NonNull String str, @NonNull Parcelable.Creator<T> creator) {
        return readListFromBytes(intent.getByteArrayExtra(str), creator);
    }

    @Deprecated
    public static <T extends SafeParcelable> void putListInBundleSerializable(@NonNull Iterable<T> iterable, @NonNull Bundle bundle, @NonNull String str) {
        // Each element is marshalled separately, so the stored list holds one independent byte
        // array per element, in iteration order.
        ArrayList arrayList = new ArrayList();
        for (T t : iterable) {
            arrayList.add(marshall(t));
        }
        bundle.putSerializable(str, arrayList);
    }

    @KeepForSdk
    public static <T extends SafeParcelable> void putListInBundle(@NonNull Iterable<T> iterable, @NonNull Bundle bundle, @NonNull String str) {
        bundle.putByteArray(str, marshallList(iterable));
    }

    @NonNull
    @KeepForSdk
    public static <T extends SafeParcelable> byte[] marshallList(@NonNull Iterable<T> iterable) {
        Parcel obtain = Parcel.obtain();
        try {
            // writeTypedList writes the element count and then each element, which is the layout
            // readListFromBytes expects.
            obtain.writeTypedList(zzag.zzj(iterable));
            return obtain.marshall();
        } finally {
            obtain.recycle();
        }
    }

    @Deprecated
    @KeepForSdk
    public static <T extends SafeParcelable> void putListInIntentSerializable(@NonNull Iterable<T> iterable, @NonNull Intent intent, @NonNull String str) {
        ArrayList arrayList = new ArrayList();
        for (T t : iterable) {
            arrayList.add(marshall(t));
        }
        // The ArrayList goes to the Serializable overload of putExtra, which matches
        // getSerializableExtra in readListFromIntentSerializable.
        intent.putExtra(str, arrayList);
    }

    @KeepForSdk
    public static <T extends SafeParcelable> void putListInIntent(@NonNull Iterable<T> iterable, @NonNull Intent intent, @NonNull String str) {
        intent.putExtra(str, marshallList(iterable));
    }

    @NonNull
    @KeepForSdk
    public static <T extends SafeParcelable> byte[] marshall(@NonNull T t) {
        Parcel obtain = Parcel.obtain();
        // The object writes itself with no flags, and the whole Parcel is then copied out as the
        // byte array that fromBytes expects.
        t.writeToParcel(obtain, 0);
        byte[] marshall = obtain.marshall();
        obtain.recycle();
        return marshall;
    }

    @KeepForSdk
    public static <T extends SafeParcelable> void putInIntent(@NonNull T t, @NonNull Intent intent, @NonNull String str) {
        intent.putExtra(str, marshall(t));
    }

    @NonNull
    @KeepForSdk
    public static <T extends SafeParcelable> String marshallToBase64String(@NonNull T t) {
        return com.google.android.gms.common.util.Base64Utils.encodeUrlSafe(marshall(t));
    }
}

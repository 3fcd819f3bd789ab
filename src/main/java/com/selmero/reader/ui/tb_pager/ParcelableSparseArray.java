/*
 * SparseArray of Parcelable values that can itself be written to a Parcel. writeToParcel stores
 * the size, then the keys, then the values, and the Parcel constructor reads them back in that
 * same order and re-inserts each pair.
 */
package com.selmero.reader.ui.tb_pager;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 * A SparseArray of Parcelables.
 */
public class ParcelableSparseArray extends SparseArray<Parcelable> implements Parcelable {

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel out, int flags) {
    final int N = size();
    int[] keys = new int[N];
    Parcelable[] values = new Parcelable[N];
    // Entries are copied into two parallel arrays. keyAt returns keys in ascending order, so {3→a,
    // 7→b} is written as 2, [3, 7], [a, b].
    for (int i = 0; i < N; i++) {
      keys[i] = keyAt(i);
      values[i] = valueAt(i);
    }
    out.writeInt(N);
    out.writeIntArray(keys);
    out.writeParcelableArray(values, flags);
  }

  public static final Parcelable.Creator<ParcelableSparseArray> CREATOR =
      new ClassLoaderCreator<ParcelableSparseArray>() {

        @Override
        public ParcelableSparseArray[] newArray(int size) {
          return new ParcelableSparseArray[size];
        }

        // The class loader passed here is used to unmarshal the values; the one-argument form
        // passes null.
        public ParcelableSparseArray createFromParcel(Parcel in, ClassLoader loader) {
          return new ParcelableSparseArray(in, loader);
        }

        public ParcelableSparseArray createFromParcel(Parcel in) {
          return new ParcelableSparseArray(in, null);
        }
      };

  public ParcelableSparseArray() {
    super();
  }

  public ParcelableSparseArray(Parcel in, ClassLoader loader) {
    super();
    final int N = in.readInt();
    int[] keys = new int[N];
    // readIntArray needs an array of the written length, which is why the count is read first.
    in.readIntArray(keys);
    Parcelable[] values = in.readParcelableArray(loader);
    for (int i = 0; i < N; i++) {
      put(keys[i], values[i]);
    }
  }
}

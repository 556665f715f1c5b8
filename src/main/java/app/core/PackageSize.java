/*
 * An immutable pair of byte counts that is passed between processes as a Parcel.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the host's memory service answers for a package: its data size and its app size, in bytes.
 */
public class PackageSize implements Parcelable {
    private final long dataSize;
    private final long appSize;

    public PackageSize(long dataSize, long appSize) {
        this.dataSize = dataSize;
        this.appSize = appSize;
    }

    public long getDataSize() {
        return dataSize;
    }

    public long getAppSize() {
        return appSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order in the parcel is the contract: dataSize first, then appSize.
        dest.writeLong(dataSize);
        dest.writeLong(appSize);
    }

    public static final Creator<PackageSize> CREATOR = new Creator<PackageSize>() {
        @Override
        public PackageSize createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so the first long read becomes dataSize
            // and the second appSize, matching writeToParcel.
            return new PackageSize(in.readLong(), in.readLong());
        }

        @Override
        public PackageSize[] newArray(int size) {
            return new PackageSize[size];
        }
    };
}

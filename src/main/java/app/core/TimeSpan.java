package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the host's memory service answers for a package: start is the data size and offset the
 * app size, in bytes.
 */
public class TimeSpan implements Parcelable {
    private final long start;
    private final long offset;

    public TimeSpan(long start, long offset) {
        this.start = start;
        this.offset = offset;
    }

    public long getStart() {
        return start;
    }

    public long getOffset() {
        return offset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(start);
        dest.writeLong(offset);
    }

    public static final Creator<TimeSpan> CREATOR = new Creator<TimeSpan>() {
        @Override
        public TimeSpan createFromParcel(Parcel in) {
            return new TimeSpan(in.readLong(), in.readLong());
        }

        @Override
        public TimeSpan[] newArray(int size) {
            return new TimeSpan[size];
        }
    };
}

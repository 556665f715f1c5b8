/*
 * A Parcelable with no state: nothing is written to the parcel and nothing is read back, so each
 * unparcelled AppProfile is a fresh empty object.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The per-user item that the host's vclient_interface service hands back; this app reads none of
 * its fields.
 */
public class AppProfile implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Builds the empty object without reading the parcel.
     */
    public static final Creator<AppProfile> CREATOR = new Creator<AppProfile>() {
        @Override
        public AppProfile createFromParcel(Parcel in) {
            return new AppProfile();
        }

        @Override
        public AppProfile[] newArray(int size) {
            return new AppProfile[size];
        }
    };
}

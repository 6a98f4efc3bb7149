/*
 * Carries four strings and an optional timestamp across Android Parcels. writeToParcel and the
 * Parcel constructor must keep the same field order, because a Parcel is read back by position.
 * CREATOR is the hook the platform uses to rebuild instances through that constructor.
 */
package app.homekey;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableRecord implements Parcelable {
    public String label;

    public String subtitle;

    public String detail;

    public String path;

    public Long timestamp;

    public ParcelableRecord(String label, String subtitle, String detail, String path, Long timestamp) {
        this.label = label;
        this.subtitle = subtitle;
        this.detail = detail;
        this.path = path;
        this.timestamp = timestamp;
    }

    /**
     * Parcelable needs a public static field named CREATOR, and the platform uses it to unparcel
     * this class and to make typed arrays of it.
     */
    public static final Creator<ParcelableRecord> CREATOR = new Creator<ParcelableRecord>() {
        @Override
        public ParcelableRecord createFromParcel(Parcel in) {
            return new ParcelableRecord(in);
        }

        @Override
        public ParcelableRecord[] newArray(int size) {
            return new ParcelableRecord[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(subtitle);
        dest.writeString(detail);
        dest.writeString(path);

        // A marker byte tells whether a timestamp follows
        if (this.timestamp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.timestamp);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public ParcelableRecord(Parcel in) {
        label = in.readString();
        subtitle = in.readString();
        detail = in.readString();
        path = in.readString();

        // Reads the marker byte written by writeToParcel. A 0 restores a null timestamp, and any
        // other value means a long follows and is read next.
        if (in.readByte() == 0) {
            this.timestamp = null;
        } else {
            this.timestamp = in.readLong();
        }
    }
}

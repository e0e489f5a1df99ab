// Stand-in for Google Drive's DriveId: the id of an item on the Drive server, encoded as "DriveId:" and its resource id.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

public class DriveId implements Parcelable {
    static final String APP_FOLDER = "appDataFolder";
    private static final String PREFIX = "DriveId:";
    final String resourceId;

    DriveId(String resourceId) {
        this.resourceId = resourceId;
    }

    public static DriveId decodeFromString(String s) {
        if (s == null || !s.startsWith(PREFIX) || s.length() == PREFIX.length())
            throw new IllegalArgumentException("Invalid DriveId: " + s);
        return new DriveId(s.substring(PREFIX.length()));
    }

    public String encodeToString() {
        return PREFIX + resourceId;
    }

    @Override
    public String toString() {
        return encodeToString();
    }

    public String getResourceId() {
        return resourceId;
    }

    public DriveFile asDriveFile() {
        if (resourceId.equals(APP_FOLDER))
            throw new IllegalStateException("This DriveId corresponds to a folder. Call asDriveFolder instead.");
        return () -> this;
    }

    public DriveResource asDriveResource() {
        return () -> this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resourceId);
    }

    public static final Creator<DriveId> CREATOR = new Creator<DriveId>() {
        public DriveId createFromParcel(Parcel in) {
            return new DriveId(in.readString());
        }

        public DriveId[] newArray(int size) {
            return new DriveId[size];
        }
    };
}

// Stand-in for Google Drive's Metadata: a snapshot of a Drive file's title, MIME type, star and modified date.
package com.google.android.gms.drive;

import java.util.Date;

public class Metadata {
    private final DriveId driveId;
    private final String title;
    private final String mimeType;
    final boolean starred;
    private final Date modified;

    Metadata(DriveId driveId, String title, String mimeType, boolean starred, Date modified) {
        this.driveId = driveId;
        this.title = title;
        this.mimeType = mimeType;
        this.starred = starred;
        this.modified = modified;
    }

    Metadata changed(MetadataChangeSet c, Date when) {
        if (c == null)
            return new Metadata(driveId, title, mimeType, starred, when);
        return new Metadata(driveId, c.title != null ? c.title : title, c.mimeType != null ? c.mimeType : mimeType,
                c.starred != null ? c.starred : starred, when);
    }

    public String getTitle() {
        return title;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public Date getModifiedDate() {
        return modified;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isFolder() {
        return driveId.resourceId.equals(DriveId.APP_FOLDER);
    }
}

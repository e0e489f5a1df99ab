// Stand-in for Google Drive's ChangeEvent: what changed on a watched Drive file.
package com.google.android.gms.drive.events;

import com.google.android.gms.drive.DriveId;

public class ChangeEvent {
    private final DriveId driveId;
    private final boolean deleted, contentChanged, metadataChanged;

    public ChangeEvent(DriveId driveId, boolean deleted, boolean contentChanged, boolean metadataChanged) {
        this.driveId = driveId;
        this.deleted = deleted;
        this.contentChanged = contentChanged;
        this.metadataChanged = metadataChanged;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public boolean hasBeenDeleted() {
        return deleted;
    }

    public boolean hasContentChanged() {
        return contentChanged;
    }

    public boolean hasMetadataChanged() {
        return metadataChanged;
    }
}

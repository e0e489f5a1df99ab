/*
 * Result payload describing a Google Drive change event, filled from the event and from the file's
 * metadata. The no-argument constructor marks a result that is not a change, and the code and
 * message constructor hands an error to SA_Result. Only the two-argument form sets isOnChangeEvent
 * to true.
 */
package com.privazo;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.events.ChangeEvent;
import com.stansassets.core.templates.SA_Result;

public class DriveChangeContentEvent extends SA_Result {
    public boolean isOnChangeEvent;
    public boolean hasBeenDeleted;
    public boolean hasContentChanged;
    public boolean hasMetadataChanged;
    public String title;
    public String driveId;
    public String resourceId;
    public long modifiedTime;

    public DriveChangeContentEvent() {
        isOnChangeEvent = false;
    }


    public DriveChangeContentEvent(int code, String message) {
        super(code, message);
    }

    public DriveChangeContentEvent(ChangeEvent changeEvent, Metadata metadata) {
        isOnChangeEvent = true;
        hasBeenDeleted = changeEvent.hasBeenDeleted();
        hasContentChanged = changeEvent.hasContentChanged();
        hasMetadataChanged = changeEvent.hasMetadataChanged();
        // driveId is the toString form of the DriveId, while resourceId is read from that same
        // DriveId.
        driveId = changeEvent.getDriveId().toString();
        resourceId = changeEvent.getDriveId().getResourceId();
        title = metadata.getTitle();
        modifiedTime = metadata.getModifiedDate().getTime();
    }
}

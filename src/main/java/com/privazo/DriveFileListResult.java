/*
 * Turns a Drive MetadataBuffer into an array of plain FileData entries, one for each buffer item,
 * in buffer order.
 */
package com.privazo;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.stansassets.core.templates.SA_Result;

public class DriveFileListResult extends SA_Result {

    public FileData[] files;


    /**
     * Error result; files stays null, not empty.
     */
    public DriveFileListResult(int code, String message) {
        super(code, message);
    }

    public DriveFileListResult(MetadataBuffer metadataBuffer) {
        files = new FileData[metadataBuffer.getCount()];

        for(int i = 0; i < metadataBuffer.getCount(); i++) {
            Metadata m = metadataBuffer.get(i);

            files[i] = new FileData();
            files[i].title = m.getTitle();
            // Unlike the other result types, driveId here uses encodeToString rather than
            // toString.
            files[i].driveId = m.getDriveId().encodeToString();
            files[i].resourceId = m.getDriveId().getResourceId();
            files[i].modifiedTime = m.getModifiedDate().getTime();
        }
    }


    /**
     * Non-static inner class, so each FileData belongs to an enclosing result instance.
     */
    public class FileData {
        public String title;
        public String driveId;
        public String resourceId;
        public long modifiedTime;
    }
}

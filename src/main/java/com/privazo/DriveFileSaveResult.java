/*
 * Result payload reporting whether a save created a new Drive file and which drive id that file
 * has.
 */
package com.privazo;

import com.google.android.gms.drive.DriveFile;
import com.stansassets.core.templates.SA_Result;

public class DriveFileSaveResult extends SA_Result {

    public Boolean fileHasBeenCreated;
    public String fileDriveId;

    public DriveFileSaveResult() {
        fileHasBeenCreated = false;
        fileDriveId = "";
    }

    public DriveFileSaveResult(boolean fileCreated, DriveFile file) {
        fileHasBeenCreated = fileCreated;
        // file must be non-null; its DriveId is stored in toString form.
        fileDriveId = file.getDriveId().toString();
    }


}

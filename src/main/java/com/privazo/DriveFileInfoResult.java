/*
 * Result payload saying whether a Drive file exists, with its title, drive id and modified time in
 * milliseconds.
 */
package com.privazo;

import com.google.android.gms.drive.DriveFile;
import com.stansassets.core.templates.SA_Result;

public class DriveFileInfoResult extends SA_Result {

    public Boolean fileExists;
    public String fileTitle;
    public String fileDriveId;
    public long modifiedTime;

    public DriveFileInfoResult() {
        fileExists = false;
        fileTitle = "";
        fileDriveId = "";
        modifiedTime = 0;
    }


    /**
     * Error result: fileExists and the strings stay null and modifiedTime stays 0, unlike the
     * empty defaults of the no-argument form.
     */
    public DriveFileInfoResult(int code, String message) {
        super(code, message);
    }

    /**
     * Built from a DriveFile alone, so the title stays empty and modifiedTime stays 0.
     */
    public DriveFileInfoResult(DriveFile file) {
        fileExists = true;
        fileTitle = "";
        fileDriveId = file.getDriveId().toString();
        modifiedTime = 0;
    }

    public DriveFileInfoResult(FileInfo fileInfo) {
        fileExists = true;
        fileTitle = fileInfo.FileTitle;
        fileDriveId = fileInfo.File.getDriveId().toString();
        modifiedTime = fileInfo.ModifiedDate.getTime();
    }
}

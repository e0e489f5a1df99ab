/*
 * Result payload carrying a Drive file's text content together with its title, drive id and
 * modified time.
 */
package com.privazo;

import com.stansassets.core.templates.SA_Result;

public class DriveFileResult extends SA_Result {

    public Boolean fileExists;
    public String fileTitle;
    public String fileDriveId;
    public String fileContent;
    public long modifiedTime;


    public DriveFileResult() {
        fileExists = false;
        fileTitle = "";
        fileDriveId = "";
        fileContent = "";
        modifiedTime = 0;
    }

    /**
     * Error result; the Boolean and String fields stay null rather than taking the empty defaults
     * of the no-argument form.
     */
    public DriveFileResult(int code, String message) {
        super(code, message);
    }


    public DriveFileResult(String content, FileInfo fileInfo) {
        fileExists = true;
        fileTitle = fileInfo.FileTitle;
        fileDriveId = fileInfo.File.getDriveId().toString();
        fileContent = content;
        // Milliseconds since the epoch, from Date.getTime.
        modifiedTime = fileInfo.ModifiedDate.getTime();
    }
}

/*
 * Pulls the DriveFile, modified date and title out of Drive Metadata for the result classes to
 * use.
 */
package com.privazo;

import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.Metadata;

import java.util.Date;

class FileInfo {
    public DriveFile File;
    public Date ModifiedDate;
    public String FileTitle;

    public FileInfo(Metadata data) {
        File = data.getDriveId().asDriveFile();

        // Construction fails with IllegalArgumentException when the id yields no DriveFile, so no
        // FileInfo ever holds a null File.
        if (File == null) {
            throw new IllegalArgumentException("Can't get DriveFile from Metadata");
        }
        ModifiedDate = data.getModifiedDate();
        FileTitle = data.getTitle();
    }
}

// Stand-in for Google Drive's DriveResource: an item on the Drive server, known by its DriveId.
package com.google.android.gms.drive;

public interface DriveResource {
    DriveId getDriveId();
}

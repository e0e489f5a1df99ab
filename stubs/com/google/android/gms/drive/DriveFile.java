// Stand-in for Google Drive's DriveFile: a file on the Drive server and the modes it opens in.
package com.google.android.gms.drive;

public interface DriveFile extends DriveResource {
    int MODE_READ_ONLY = 268435456;
    int MODE_WRITE_ONLY = 536870912;
}

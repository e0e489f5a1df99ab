// Stand-in for Google Drive's DriveFolder: a folder on the Drive server (here only the app folder).
package com.google.android.gms.drive;

public interface DriveFolder extends DriveResource {
}

// Stand-in for Google Drive's DriveContents: a file's bytes opened for reading, or bytes written for the next commit.
package com.google.android.gms.drive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {
    final DriveId driveId;
    final int mode;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final byte[] data;
    boolean closed;

    DriveContents(DriveId driveId, int mode, byte[] data) {
        this.driveId = driveId;
        this.mode = mode;
        this.data = data;
    }

    public InputStream getInputStream() {
        check(DriveFile.MODE_READ_ONLY);
        return new ByteArrayInputStream(data);
    }

    public OutputStream getOutputStream() {
        check(DriveFile.MODE_WRITE_ONLY);
        return out;
    }

    private void check(int wanted) {
        if (closed || mode != wanted)
            throw new IllegalStateException("DriveContents closed or not opened in the mode for this stream");
    }
}

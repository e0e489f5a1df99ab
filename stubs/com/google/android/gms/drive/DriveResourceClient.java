// Stand-in for Google Drive's DriveResourceClient (the Drive server, here one app folder in memory for the process): files, contents, change events.
package com.google.android.gms.drive;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.events.ChangeEvent;
import com.google.android.gms.drive.events.ListenerToken;
import com.google.android.gms.drive.events.OnChangeListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class DriveResourceClient {
    static final DriveResourceClient appFolder = new DriveResourceClient();

    private final Map<String, Metadata> files = new LinkedHashMap<>();
    private final Map<String, byte[]> data = new HashMap<>();
    private final Map<OnChangeListener, String> listeners = new LinkedHashMap<>();
    private long lastModified;

    public Task<DriveFolder> getAppFolder() {
        return Tasks.forResult(() -> new DriveId(DriveId.APP_FOLDER));
    }

    public synchronized Task<MetadataBuffer> listChildren(DriveFolder folder) {
        if (!folder.getDriveId().resourceId.equals(DriveId.APP_FOLDER))
            return missing(folder);
        return Tasks.forResult(new MetadataBuffer(new ArrayList<>(files.values())));
    }

    public Task<DriveContents> createContents() {
        return Tasks.forResult(new DriveContents(null, DriveFile.MODE_WRITE_ONLY, null));
    }

    public synchronized Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet, DriveContents contents) {
        if (!parent.getDriveId().resourceId.equals(DriveId.APP_FOLDER))
            return missing(parent);
        if (contents.closed || contents.driveId != null)
            return closed();
        DriveId id = new DriveId(UUID.randomUUID().toString());
        save(new Metadata(id, "Untitled", "application/octet-stream", false, null), contents, changeSet);
        return Tasks.forResult(id.asDriveFile());
    }

    public synchronized Task<DriveContents> openFile(DriveFile file, int mode) {
        byte[] bytes = data.get(file.getDriveId().resourceId);
        return bytes == null ? missing(file) : Tasks.forResult(new DriveContents(file.getDriveId(), mode, bytes));
    }

    public synchronized Task<Void> commitContents(DriveContents contents, MetadataChangeSet changeSet) {
        if (contents.closed || contents.mode != DriveFile.MODE_WRITE_ONLY)
            return closed();
        Metadata metadata = contents.driveId == null ? null : files.get(contents.driveId.resourceId);
        if (metadata == null)
            return Tasks.forException(new IllegalStateException("Only contents of an existing file can be committed"));
        save(metadata, contents, changeSet);
        fire(new ChangeEvent(contents.driveId, false, true, changeSet != null));
        return Tasks.forResult(null);
    }

    public Task<Void> discardContents(DriveContents contents) {
        if (contents.closed)
            return closed();
        contents.closed = true;
        return Tasks.forResult(null);
    }

    public synchronized Task<Metadata> getMetadata(DriveResource resource) {
        Metadata metadata = files.get(resource.getDriveId().resourceId);
        return metadata == null ? missing(resource) : Tasks.forResult(metadata);
    }

    public synchronized Task<Void> delete(DriveResource resource) {
        DriveId id = resource.getDriveId();
        if (files.remove(id.resourceId) == null)
            return missing(resource);
        data.remove(id.resourceId);
        fire(new ChangeEvent(id, true, false, false));
        return Tasks.forResult(null);
    }

    public synchronized Task<ListenerToken> addChangeListener(DriveResource resource, OnChangeListener listener) {
        if (!files.containsKey(resource.getDriveId().resourceId))
            return missing(resource);
        listeners.put(listener, resource.getDriveId().resourceId);
        return Tasks.forResult(new ListenerToken() {});
    }

    private void save(Metadata metadata, DriveContents contents, MetadataChangeSet changeSet) {
        lastModified = Math.max(System.currentTimeMillis(), lastModified + 1);
        String id = metadata.getDriveId().resourceId;
        files.put(id, metadata.changed(changeSet, new Date(lastModified)));
        data.put(id, contents.out.toByteArray());
        contents.closed = true;
    }

    private void fire(ChangeEvent event) {
        Handler main = new Handler(Looper.getMainLooper());
        for (Map.Entry<OnChangeListener, String> e : listeners.entrySet()) {
            OnChangeListener listener = e.getKey();
            if (e.getValue().equals(event.getDriveId().resourceId))
                main.post(() -> listener.onChange(event));
        }
    }

    private static <T> Task<T> missing(DriveResource resource) {
        return Tasks.forException(new ApiException(new Status(1502, "Drive resource not available: " + resource.getDriveId())));
    }

    private static <T> Task<T> closed() {
        return Tasks.forException(new IllegalStateException("DriveContents already closed or not opened for writing"));
    }
}

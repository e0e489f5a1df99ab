/*
 * Exposes static entry points, called from Unity through the bridge, that create, overwrite, read,
 * list, delete and watch plain-text files in a signed-in account's Drive app folder. Every public
 * operation first runs prepareDrive, which looks the account up by its hash and rebuilds the two
 * shared static clients. Each operation then chains Play Services tasks whose listeners end in a
 * callback to the supplied handler. Title-based operations go through findFile, which resolves to
 * the first matching text file or null, and reads and writes go through retrieveContents and
 * writeContents, which use whatever clients the latest prepareDrive call stored.
 */
package com.privazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.OpenFileActivityOptions;
import com.google.android.gms.drive.events.ChangeEvent;
import com.google.android.gms.drive.events.ListenerToken;
import com.google.android.gms.drive.events.OnChangeListener;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.stansassets.core.interfaces.AN_ActivityResultCallback;
import com.stansassets.core.interfaces.AN_CallbackJsonHandler;
import com.stansassets.core.templates.SA_Result;
import com.stansassets.core.utility.AN_HashStorage;
import com.stansassets.core.utility.AN_Logger;
import com.stansassets.core.utility.AN_UnityBridge;
import com.stansassets.gms.common.AN_LinkedObjectResult;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;

/**
 * All methods are static and share the two client fields below, which each prepareDrive call
 * replaces.
 */
public class GoogleDrive {

    //FOR LOGGING
    final static String TAG = "ml-data-cloud";

    /**
     * Resource-level client for app folder, metadata, contents, create and delete calls; set by
     * prepareDrive, and the helpers below assume it has already been set.
     */
    static DriveResourceClient mDriveResourceClient;
    /**
     * Account-level client, used for requestSync and the file picker intent sender; also replaced
     * on each prepareDrive call.
     */
    static DriveClient mDriveClient;

    /**
     * The one MIME type this class writes and the one findFile and the picker filter on, so files
     * of any other type in the app folder are never found by title.
     */
    final static String MIME_TYPE_TEXT = "text/plain";

    /**
     * Registers a change listener on the resource named by an encoded DriveId string and reports
     * through the same handler more than once: an empty DriveChangeContentEvent when registration
     * succeeds, then one carrying the event and fresh metadata for each later change. A
     * registration failure sends the exception instead.
     */
    static public void SubscribeOnChangeEvent(int googleSignInAccountHash, String fileDriveId, final AN_CallbackJsonHandler callback)
    {
        AN_Logger.Log("SubscribeOnChangeEvent");

        if (!prepareDrive(googleSignInAccountHash, callback))
            return;

        // This decode has no surrounding try, so anything it throws propagates to the caller
        // instead of reaching the handler.
        DriveId driveId = DriveId.decodeFromString(fileDriveId);
        mDriveResourceClient
                .addChangeListener(driveId.asDriveResource(), new OnChangeListener() {
                    @Override
                    public void onChange(final ChangeEvent changeEvent) {
                        AN_Logger.Log("RequestSync.SubscribeOnChangeEvent: onChangeCallbackCommon");

                        // Metadata is fetched again on each change so the callback pairs the event
                        // with the resource's current metadata; only a successful lookup reaches
                        // the handler, as this inner chain has no failure listener.
                        mDriveResourceClient.getMetadata(changeEvent.getDriveId().asDriveResource())
                                .addOnSuccessListener(new OnSuccessListener<Metadata>() {
                                    @Override
                                    public void onSuccess(Metadata metadata) {
                                        SA_Result result = new DriveChangeContentEvent(changeEvent, metadata);
                                        AN_UnityBridge.sendCallback(callback, result);
                                    }
                                });
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<ListenerToken>() {
                    @Override
                    public void onSuccess(ListenerToken listenerToken) {
                        // The listener token is only logged; the empty result sent below tells the
                        // caller the subscription is active.
                        AN_Logger.Log("RequestSync.SubscribeOnChangeEvent SUCCESS");
                        AN_Logger.Log("RequestSync.SubscribeOnChangeEvent ListenerToken " + listenerToken);
                        SA_Result result = new DriveChangeContentEvent();
                        AN_UnityBridge.sendCallback(callback, result);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        AN_Logger.LogError("RequestSync.SubscribeOnChangeEvent FAIL: " + e);
                        AN_LinkedObjectResult result = new AN_LinkedObjectResult(e);
                        AN_UnityBridge.sendCallback(callback, result);
                    }
                });
    }

    /**
     * Verifies that the stored account exists and was granted the app-folder scope before
     * preparing the clients. A missing account or scope is reported as an ApiException with the
     * message "Incorrect Account", and success sends a plain SA_Result.
     */
    static public void CheckAccount(int googleSignInAccountHash, AN_CallbackJsonHandler callback)
    {
        try {
            GoogleSignInAccount account = (GoogleSignInAccount)AN_HashStorage.get(googleSignInAccountHash);

            Set<Scope> requiredScopes = new HashSet<>(1);
            requiredScopes.add(Drive.SCOPE_APPFOLDER);
            // Checking here first means a null account never reaches prepareDrive from this path.
            if(account == null || !account.getGrantedScopes().containsAll(requiredScopes)) {
                AN_UnityBridge.sendCallback(callback, new AN_LinkedObjectResult(new ApiException(new Status(1502, "Incorrect Account"))));
                return;
            }

            // prepareDrive sends its own error callback on failure, so returning is enough; the
            // same holds in every method below that calls it.
            if (!prepareDrive(googleSignInAccountHash, callback))
                return;

            SA_Result result = new SA_Result();
            AN_UnityBridge.sendCallback(callback, result);
        }
        catch(Exception ex)
        {
            // Catches a failed cast, when the object stored under the hash isn't a
            // GoogleSignInAccount, and anything else thrown, reporting it through the handler.
            AN_LinkedObjectResult result = new AN_LinkedObjectResult(ex);
            AN_UnityBridge.sendCallback(callback, result);
        }
    }

    /**
     * Lists every child of the app folder, of any type and including folders, logs each title and
     * modified date, and sends them all in one DriveFileListResult. Unlike findFile, nothing is
     * filtered by MIME type or title.
     */
    static public void GetAllFiles(int googleSignInAccountHash, final AN_CallbackJsonHandler callback)
    {
        if (!prepareDrive(googleSignInAccountHash, callback))
            return;

        mDriveResourceClient.getAppFolder()
                .addOnSuccessListener(new OnSuccessListener<DriveFolder>() {
                    @Override
                    public void onSuccess(DriveFolder appFolder) {
                        AN_Logger.Log("App Folder Id " + appFolder.getDriveId().encodeToString());
                        AN_Logger.Log("App Folder Resource Id " + appFolder.getDriveId().getResourceId());

                        mDriveResourceClient.listChildren(appFolder)
                                .addOnSuccessListener(new OnSuccessListener<MetadataBuffer>() {
                                    @Override
                                    public void onSuccess(MetadataBuffer metadataBuffer) {
                                        AN_Logger.Log("Metadata Count " + metadataBuffer.getCount());
                                        for (int i = 0; i < metadataBuffer.getCount(); i++)
                                        {
                                            Metadata metadata = metadataBuffer.get(i);
                                            AN_Logger.Log("Metadata " + i + ": " + metadata.getTitle() + ", modified date " + metadata.getModifiedDate());
                                        }

                                        // The result is built from the buffer before release;
                                        // entries of a released buffer can no longer be read, so
                                        // this order must stay.
                                        SA_Result result = new DriveFileListResult(metadataBuffer);
                                        AN_UnityBridge.sendCallback(callback, result);
                                        metadataBuffer.release();
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        AN_Logger.LogError("Get Files List FAIL: " + e);
                                        AN_LinkedObjectResult result = new AN_LinkedObjectResult(e);
                                        AN_UnityBridge.sendCallback(callback, result);
                                    }
                                });
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        AN_Logger.LogError("Get App Folder FAIL");
                        AN_LinkedObjectResult result = new AN_LinkedObjectResult(e);
                        AN_UnityBridge.sendCallback(callback, result);
                    }
                });
    }

    /**
     * Asks the account-level client to sync with the server so later metadata queries can see
     * remote changes; success sends a plain SA_Result.
     */
    static public void RequestSync(int googleSignInAccountHash, final AN_CallbackJsonHandler callback)
    {
        if (!prepareDrive(googleSignInAccountHash, callback))
            return;

        mDriveClient
                .requestSync()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        AN_Logger.Log("Sync SUCCESS");
                        SA_Result result = new SA_Result();
                        AN_UnityBridge.sendCallback(callback, result);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        AN_Logger.LogError("Sync FAIL");
                        AN_LinkedObjectResult result = new AN_LinkedObjectResult(e);
                        AN_UnityBridge.sendCallback(callback, result);
                    }
                });
    }

    /**
     * Creates a new starred text/plain file in the app folder without any title lookup, so a
     * second file with the same title can be made; SaveTextFile is the path that reuses an
     * existing file. The app folder and a fresh contents handle are requested in parallel and
     * joined with whenAll.
     */
    static public void CreateTextFile(int googleSignInAccountHash, final String fileTitle, final String fileContent, final AN_CallbackJsonHandler callback)
    {
        if (!prepareDrive(googleSignInAccountHash, callback))
            return;

        final Task<DriveFolder> appFolderTask = mDriveResourceClient.getAppFolder();
        final Task<DriveContents> createContentsTask = mDriveResourceClient.createContents();

        Tasks.whenAll(appFolderTask, createContentsTask)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        AN_Logger.LogError("whenAll: Unable to create file " + fileTitle + ": " + e);
                        showMessage("whenAll: Unable to create file " + fileTitle);
                        AN_LinkedObjectResult result = new AN_LinkedObjectResult(e);
                        AN_UnityBridge.sendCallback(callback, result);
                    }
                })
                .continueWithTask(new Continuation<Void, Task<DriveFile>>() {
                    @Override
                    public Task<DriveFile> then(Task<Void> task) throws Exception {
                        // getResult would throw on a failed task, so on failure the continuation
                        // returns a canceled task instead of touching either result.
                        if (!task.isSuccessful())
                            return Tasks.forCanceled();
                        DriveFolder parent = appFolderTask.getResult();
                        DriveContents contents = createContentsTask.getResult();

                        OutputStream outputStream = contents.getOutputStream();
                        // Closing the writer flushes the text into the contents stream before
                        // createFile commits it; the text is encoded with the platform default
                        // charset.
                        try (Writer writer = new OutputStreamWriter(outputStream)) {
                            writer.write(fileContent);
                        }

                        // The file is starred here and again on every overwrite in writeContents.
                        MetadataChangeSet changeSet =
                                new MetadataChangeSet.Builder()
                                        .setTitle(fileTitle)
                                        .setMimeType(MIME_TYPE_TEXT)
                                        .setStarred(true)
                                        .build();

                        return mDriveResourceClient.createFile(parent, changeSet, contents);
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<DriveFile>() {
                            @Override
                            public void onSuccess(DriveFile driveFile) {
                                // toString is used only for the log line; DriveFileSaveResult
                                // receives the DriveFile itself.
                                String driveIdString = driveFile.getDriveId().toString();
                                AN_Logger.Log("File created " + fileTitle + " DriveId " + driveIdString);
                                showMessage("File created " + fileTitle + " DriveId " + driveIdString);

                                // true marks a newly created file; writeContents passes false
                                // after overwriting an existing one.
                                SA_Result result = new DriveFileSaveResult(true, driveFile);
                                AN_UnityBridge.sendCallback(callback, result);
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        AN_Logger.LogError("Unable to create file " + fileTitle + ": " + e);
                        showMessage("Unable to create file " + fileTitle);
                        AN_LinkedObjectResult result = new AN_LinkedObjectResult(e);
                        AN_UnityBridge.sendCallback(callback, result);
                    }
                });
    }

    /**
     * Saves by title: findFile looks for a text file with that title; if found its contents are
     * overwritten through writeContents, otherwise CreateTextFile makes a new one. The hash
     * parameter is final because the not-found branch, running inside the listener, calls
     * CreateTextFile, which runs prepareDrive again.
     */
    static public void SaveTextFile(final int googleSignInAccountHash, final String fileTitle, final String fileContent, final AN_CallbackJsonHandler callback)
    {
        AN_Logger.Log("SaveTextFile " + fileTitle);

        if (!prepareDrive(googleSignInAccountHash, callback))
            return;

        findFile(fileTitle).addOnSuccessListener(new OnSuccessListener<FileInfo>() {
            @Override
            public void onSuccess(FileInfo fileInfo) {

                if (fileInfo != null) {
                    AN_Logger.Log("findFile SUCCESS DriveId " + fileInfo.File.getDriveId());
                    writeContents(fileInfo.File, fileContent, callback);
                }
                else
                {
                    AN_Logger.Log("findFile FAIL. There is no file " + fileTitle);
                    // Creating rather than reporting not-found is what lets a save succeed the
                    // first time a title is used.
                    CreateTextFile(googleSignInAccountHash, fileTitle, fileContent, callback);
                }
            }
        })
        .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                AN_Logger.LogError("Unable to find file " + fileTitle + ": " + e);
                showMessage("Unable to find file " + fileTitle);
                AN_LinkedObjectResult result = new AN_LinkedObjectResult(e);
                AN_UnityBridge.sendCallback(callback, result);
            }
        });
    }

    /**
     * Reads a text file found by title; a missing file is not an error and yields an empty
     * DriveFileResult, so callers must inspect the result rather than rely on the error path.
     */
    static public void LoadTextFile(int googleSignInAccountHash, final String fileTitle, final AN_CallbackJsonHandler callback)
    {
        AN_Logger.Log("LoadTextFile " + fileTitle);

        if (!prepareDrive(googleSignInAccountHash, callback))
            return;

        findFile(fileTitle).addOnSuccessListener(new OnSuccessListener<FileInfo>() {
            @Override
            public void onSuccess(FileInfo fileInfo) {

                if (fileInfo != null)
                {
                    AN_Logger.Log("findFile SUCCESS DriveId " + fileInfo.File.getDriveId());
                    retrieveContents(fileInfo, callback);
                }
                else
                {
                    AN_Logger.Log("findFile FAIL. There is no file " + fileTitle);
                    // The empty result separates "no such file" from a failed lookup, which goes
                    // to the failure listener below.
                    SA_Result result = new DriveFileResult();
                    AN_UnityBridge.sendCallback(callback, result);
                }
            }
        })
        .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                AN_Logger.LogError("Unable to find file " + fileTitle + ": " + e);
                showMessage("Unable to find file " + fileTitle);
                AN_LinkedObjectResult result = new AN_LinkedObjectResult(e);
                AN_UnityBridge.sendCallback(callback, result);
            }
        });
    }

    /**
     * Reads a file addressed by an encoded DriveId string. Metadata is fetched first because
     * retrieveContents takes a FileInfo, and null metadata is answered with an empty
     * DriveFileResult, as a missing title is in LoadTextFile.
     */
    static public void LoadTextFileByDriveId(int googleSignInAccountHash, final String fileDriveId, final AN_CallbackJsonHandler callback)
    {
        if (!prepareDrive(googleSignInAccountHash, callback))
            return;

        try {
            DriveId driveId = DriveId.decodeFromString(fileDriveId);
            DriveFile driveFile = driveId.asDriveFile();
            if (driveFile == null)
            {
                // Thrown only to send the null case into the same catch as a decoding failure.
                throw new Exception("driveFile is NULL");
            }

            mDriveResourceClient.getMetadata(driveFile).addOnSuccessListener(new OnSuccessListener<Metadata>() {
                @Override
                public void onSuccess(Metadata metadata) {
                    if (metadata != null) {
                        AN_Logger.Log("SUCCESS retrieve metadata of the file " + fileDriveId);
                        showMessage("SUCCESS retrieve metadata of the file " + fileDriveId);
                        FileInfo fileInfo = new FileInfo(metadata);
                        retrieveContents(fileInfo, callback);
                    }
                    else
                    {
                        AN_Logger.LogError("Unable to retrieve metadata of the file " + fileDriveId);
                        showMessage("Unable to retrieve metadata of the file " + fileDriveId);
                        SA_Result result = new DriveFileResult();
                        AN_UnityBridge.sendCallback(callback, result);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    AN_Logger.LogError("Unable to retrieve metadata of the file " + fileDriveId + ": " + e);
                    showMessage("Unable to retrieve metadata of the file " + fileDriveId);
                    AN_LinkedObjectResult result = new AN_LinkedObjectResult(e);
                    AN_UnityBridge.sendCallback(callback, result);
                }
            });
        }
        catch(Exception ex)
        {
            // The try covers only the synchronous decode and setup; failures inside the listeners
            // are reported by their own handlers.
            AN_Logger.LogError("No file selected by DriveId " + fileDriveId + ": " + ex);
            showMessage("No file selected by DriveId " + fileDriveId);
            AN_LinkedObjectResult result = new AN_LinkedObjectResult(ex);
            AN_UnityBridge.sendCallback(callback, result);
        }
    }

    /**
     * Looks up a file by title without opening it; a match yields a DriveFileInfoResult built from
     * its FileInfo, no match an empty DriveFileInfoResult.
     */
    static public void GetTextFileInfo(int googleSignInAccountHash, final String fileTitle, final AN_CallbackJsonHandler callback)
    {
        if (!prepareDrive(googleSignInAccountHash, callback))
            return;

        findFile(fileTitle).addOnSuccessListener(new OnSuccessListener<FileInfo>() {
            @Override
            public void onSuccess(FileInfo fileInfo) {

                if (fileInfo != null) {
                    AN_Logger.Log("findFile SUCCESS DriveId " + fileInfo.File.getDriveId());
                    SA_Result result = new DriveFileInfoResult(fileInfo);
                    AN_UnityBridge.sendCallback(callback, result);
                }
                else
                {
                    AN_Logger.Log("findFile FAIL. There is no file " + fileTitle);
                    SA_Result result = new DriveFileInfoResult();
                    AN_UnityBridge.sendCallback(callback, result);
                }
            }
        })
        .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                AN_Logger.LogError("Unable to find file " + fileTitle + ": " + e);
                showMessage("Unable to find file " + fileTitle);
                AN_LinkedObjectResult result = new AN_LinkedObjectResult(e);
                AN_UnityBridge.sendCallback(callback, result);
            }
        });
    }

    /**
     * Deletes the first text file whose title matches. A missing file is answered with the same
     * plain SA_Result as a successful delete, so the caller sees both outcomes alike.
     */
    static public void DeleteTextFile(int googleSignInAccountHash, final String fileTitle, final AN_CallbackJsonHandler callback)
    {
        if (!prepareDrive(googleSignInAccountHash, callback))
            return;

        findFile(fileTitle).addOnSuccessListener(new OnSuccessListener<FileInfo>() {
            @Override
            public void onSuccess(FileInfo fileInfo) {

                if (fileInfo != null) {
                    final DriveFile fileToDelete = fileInfo.File;

                    AN_Logger.Log("findFile SUCCESS DriveId " + fileToDelete.getDriveId());

                    mDriveResourceClient.delete(fileToDelete)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            AN_Logger.Log("deleteFile SUCCESS. file " + fileTitle);
                            SA_Result deleteResult = new SA_Result();
                            AN_UnityBridge.sendCallback(callback, deleteResult);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            AN_Logger.LogError("Unable to delete file " + fileTitle + ": " + e);
                            showMessage("Unable to delete file " + fileTitle);
                            AN_LinkedObjectResult errorResult = new AN_LinkedObjectResult(e);
                            AN_UnityBridge.sendCallback(callback, errorResult);
                        }
                    });
                }
                else
                {
                    AN_Logger.Log("findFile FAIL. There is no file " + fileTitle);
                    SA_Result result = new SA_Result();
                    AN_UnityBridge.sendCallback(callback, result);
                }
            }
        })
        .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                AN_Logger.LogError("Unable to find file " + fileTitle + ": " + e);
                showMessage("Unable to find file " + fileTitle);
                AN_LinkedObjectResult result = new AN_LinkedObjectResult(e);
                AN_UnityBridge.sendCallback(callback, result);
            }
        });
    }


    /**
     * Deletes by encoded DriveId with the same decode and null check as LoadTextFileByDriveId;
     * unlike DeleteTextFile it goes through no title or MIME type match.
     */
    static void DeleteFileByDriveId(int googleSignInAccountHash, final String fileDriveId, final AN_CallbackJsonHandler callback)
    {
        if (!prepareDrive(googleSignInAccountHash, callback))
            return;

        try {
            DriveId driveId = DriveId.decodeFromString(fileDriveId);
            DriveFile driveFile = driveId.asDriveFile();
            if (driveFile == null)
            {
                throw new Exception("driveFile is NULL");
            }

            mDriveResourceClient.delete(driveFile).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    AN_Logger.Log("deleteFile SUCCESS. file " + fileDriveId);
                    SA_Result result = new SA_Result();
                    AN_UnityBridge.sendCallback(callback, result);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    AN_Logger.LogError("Unable to delete file " + fileDriveId + ": " + e);
                    showMessage("Unable to delete file " + fileDriveId);
                    AN_LinkedObjectResult result = new AN_LinkedObjectResult(e);
                    AN_UnityBridge.sendCallback(callback, result);
                }
            });
        }
        catch(Exception ex)
        {
            AN_Logger.LogError("No file selected by DriveId " + fileDriveId + ": " + ex);
            showMessage("No file selected by DriveId " + fileDriveId);
            AN_LinkedObjectResult result = new AN_LinkedObjectResult(ex);
            AN_UnityBridge.sendCallback(callback, result);
        }
    }

    static void showMessage(String message) {
        // No-op: messages are not shown to the user
    }

    /**
     * Looks up the account stored under the hash, builds both clients for it, stores them in the
     * shared fields and returns true when both exist. On any failure it sends the error to the
     * handler itself and returns false, so callers only need to return. Clients are rebuilt on
     * every call and never cached per account.
     */
    static boolean prepareDrive(int googleSignInAccountHash, AN_CallbackJsonHandler callback)
    {
        try {
            AN_Logger.Log("prepareDrive for the account " + googleSignInAccountHash);
            // An object of another type stored under the hash fails this cast and lands in the
            // catch.
            GoogleSignInAccount account = (GoogleSignInAccount)AN_HashStorage.get(googleSignInAccountHash);
            GoogleDrive.mDriveClient = Drive.getDriveClient(GoogleDrive.getApplicationContext(), account);
            mDriveResourceClient = Drive.getDriveResourceClient(GoogleDrive.getApplicationContext(), account);
        }
        catch(Exception ex)
        {
            AN_Logger.LogError("prepareDrive FAIL for google account " + googleSignInAccountHash + ": " + ex);
            AN_LinkedObjectResult result = new AN_LinkedObjectResult(ex);
            AN_UnityBridge.sendCallback(callback, result);
            return false;
        }

        // Example: with only the resource client null the message ends "mDriveResourceClient is
        // NULL"; with both null the parts join as "mDriveClient is NULL. mDriveResourceClient is
        // NULL".
        if (mDriveClient == null || mDriveResourceClient == null)
        {
            String errorMessage = "";
            if (mDriveClient == null)
                errorMessage += "mDriveClient is NULL. ";
            if (mDriveResourceClient == null)
                errorMessage += "mDriveResourceClient is NULL";

            // Wrapping the message in an ApiException with the internal-error code gives the
            // handler the same result type as the other failures.
            Status driveError = new Status(Status.RESULT_INTERNAL_ERROR.getStatusCode(), "prepareDrive FAIL for google account " + googleSignInAccountHash + ": " + errorMessage);
            ApiException exception = new ApiException(driveError);

            AN_Logger.LogError(exception.toString());
            AN_LinkedObjectResult result = new AN_LinkedObjectResult(exception);
            AN_UnityBridge.sendCallback(callback, result);
            return false;
        }

        AN_Logger.Log("prepareDrive OK");
        return true;
    }

    /**
     * Resolves a title to the first non-folder text/plain child of the app folder whose title
     * matches case-insensitively, or to null when none does. The returned task fails only when the
     * app folder or its listing can't be fetched. Example: for title "save.txt", a text/plain file
     * titled "Save.TXT" matches, while a folder titled "save.txt" is skipped. A
     * TaskCompletionSource lets the outcome be set from inside the continuations instead of taken
     * from the chain's last task.
     */
    static Task<FileInfo> findFile(final String fileTitle)
    {
        AN_Logger.Log("findFile " + fileTitle);

        final TaskCompletionSource<FileInfo> findItemTaskSource = new TaskCompletionSource<>();

        mDriveResourceClient.getAppFolder()
                .continueWithTask(new Continuation<DriveFolder, Task<MetadataBuffer>>() {
                    @Override
                    public Task<MetadataBuffer> then(Task<DriveFolder> task) throws Exception {
                        if (task.isSuccessful())
                        {
                            DriveFolder appFolder = task.getResult();
                            AN_Logger.Log("App Folder Id " + appFolder.getDriveId().encodeToString());
                            AN_Logger.Log("App Folder Resource Id " + appFolder.getDriveId().getResourceId());

                            return mDriveResourceClient.listChildren(appFolder);
                        }
                        else
                        {
                            Exception e = task.getException();
                            AN_Logger.LogError("Continue: Unable to get app folder: " + e);
                            showMessage("Continue: Unable to get app folder");
                            // The outer task is failed here with the app-folder error, since the
                            // next stage only sees its own failed task.
                            findItemTaskSource.setException(e);
                            return null;
                        }
                    }
                })
                .continueWith(new Continuation<MetadataBuffer, Void>() {
                    @Override
                    public Void then(Task<MetadataBuffer> task) throws Exception {

                        if (task.isSuccessful())
                        {
                            MetadataBuffer children = task.getResult();
                            AN_Logger.Log("Metadata Count " + children.getCount());
                            for (int i = 0; i < children.getCount(); i++)
                            {
                                Metadata metadata = children.get(i);
                                AN_Logger.Log("Metadata " + i + ": " + metadata.getTitle() + ", modified date " + metadata.getModifiedDate());
                            }

                            FileInfo fileInfo = null;
                            // pick text file
                            for (int i = 0; i < children.getCount(); i++)
                            {
                                Metadata metadata = children.get(i);

                                // With several matching files, the first in listing order wins
                                // because of the break.
                                if(     !metadata.isFolder() &&
                                        (metadata.getMimeType().equalsIgnoreCase(MIME_TYPE_TEXT)) &&
                                        (metadata.getTitle().equalsIgnoreCase(fileTitle))
                                  ){
                                    fileInfo = new FileInfo(metadata);
                                    break;
                                }
                            }
                            // A null result is how "not found" reaches the callers, each of which
                            // checks for null before using the file.
                            findItemTaskSource.setResult(fileInfo);

                            children.release();
                        }
                        else
                        {
                            AN_Logger.Log("Task mDriveResourceClient.listChildren is NOT Successful");

                            // The app-folder failure path above may already have completed the
                            // source, and a second setException would throw, so the listing error
                            // is set only when nothing has been set yet.
                            if(!findItemTaskSource.getTask().isComplete())
                            {
                                AN_Logger.Log("Task findItemTaskSource is NOT Complete");

                                Exception e = task.getException();
                                findItemTaskSource.setException(e);
                            }
                        }

                        return null;
                    }
                });

        return findItemTaskSource.getTask();
    }

    /**
     * Overwrites a file's whole contents: opens it write-only, prints the text, then commits with
     * a change set that also stars the file. If openFile fails, getResult rethrows inside the
     * continuation, which fails the chain so the failure listener reports it.
     */
    static void writeContents(final DriveFile file, final String fileContent, final AN_CallbackJsonHandler callback) {

        AN_Logger.Log("writeContents DriveId " + file.getDriveId());

        mDriveResourceClient.openFile(file, DriveFile.MODE_WRITE_ONLY)
                .continueWithTask(new Continuation<DriveContents, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<DriveContents> task) throws Exception {
                        DriveContents contents = task.getResult();
                        // The writer is closed before commitContents so all buffered text reaches
                        // the contents stream; PrintWriter records write errors instead of
                        // throwing them.
                        try (PrintWriter writer = new PrintWriter(
                                new OutputStreamWriter(contents.getOutputStream()))) {

                            writer.print(fileContent);
                        }

                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                .setStarred(true).build();
                        return mDriveResourceClient.commitContents(contents, changeSet);


                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        AN_Logger.Log("Content SAVED: " + fileContent);
                        showMessage("Content SAVED");
                        // false marks an overwrite of an existing file, where CreateTextFile
                        // passes true.
                        SA_Result result = new DriveFileSaveResult(false, file);
                        AN_UnityBridge.sendCallback(callback, result);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        AN_Logger.LogError("Unable to update contents: " + e);
                        showMessage("Unable to update contents");
                        AN_LinkedObjectResult result = new AN_LinkedObjectResult(e);
                        AN_UnityBridge.sendCallback(callback, result);
                    }
                });


    }

    /**
     * Reads a file's whole text and sends it with its FileInfo in a DriveFileResult. The success
     * callback is sent from inside the continuation, so the chain has only a failure listener,
     * reached for instance when openFile fails and getResult rethrows.
     */
    static void retrieveContents(final FileInfo fileInfo, final AN_CallbackJsonHandler callback) {

        AN_Logger.Log("retrieveContents DriveId " + fileInfo.File.getDriveId());

        final DriveFile file = fileInfo.File;

        mDriveResourceClient.openFile(file, DriveFile.MODE_READ_ONLY)
                .continueWithTask(new Continuation<DriveContents, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<DriveContents> task) throws Exception {
                        DriveContents contents = task.getResult();
                        try (BufferedReader reader = new BufferedReader(
                                new InputStreamReader(contents.getInputStream()))) {
                            StringBuilder builder = new StringBuilder();
                            String line;

                            // Lines are rejoined with the system separator and no trailing one:
                            // contents "a\nb\n" read as "a" and "b" and come out as "a",
                            // separator, "b". readLine also drops the carriage return of "\r\n"
                            // endings.
                            boolean isFirst = true;
                            while ((line = reader.readLine()) != null) {
                                if (!isFirst)
                                {
                                    builder.append(System.lineSeparator());
                                }
                                builder.append(line);
                                isFirst = false;
                            }
                            String contentsAsString = builder.toString();

                            AN_Logger.Log("content_loaded: " + contentsAsString);
                            showMessage("content_loaded");
                            SA_Result result = new DriveFileResult(contentsAsString, fileInfo);
                            AN_UnityBridge.sendCallback(callback, result);
                        } finally {
                            // Read-only contents are discarded rather than committed, in the
                            // finally so they are released even if reading throws.
                            mDriveResourceClient.discardContents(contents);
                        }

                        // A finished task is returned only to satisfy continueWithTask; its value
                        // is never used.
                        return Tasks.forResult(null);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        AN_Logger.LogError("Unable to read contents: " + e);
                        showMessage("Unable to read contents");
                        AN_LinkedObjectResult result = new AN_LinkedObjectResult(e);
                        AN_UnityBridge.sendCallback(callback, result);
                    }
                });


    }

    /**
     * Configures the Drive file picker to list only text/plain files, with the given title as its
     * heading, and resolves to the chosen DriveId.
     */
    static Task<DriveId> pickTextFile(final String fileTitle)
    {
        AN_Logger.Log("pickTextFile " + fileTitle);

        OpenFileActivityOptions openOptions =
                new OpenFileActivityOptions.Builder()
                        .setSelectionFilter(Filters.eq(SearchableField.MIME_TYPE, MIME_TYPE_TEXT))
                        .setActivityTitle(fileTitle)
                        .build();
        return pickItem(openOptions);
    }

    /**
     * Gets an intent sender for the picker and launches it through
     * ProxyActivity.StartIntentSenderForResult, whose callback completes a TaskCompletionSource,
     * turning the activity result into a Task. Any result code other than RESULT_OK fails the task
     * with "Unable to open file".
     */
    static Task<DriveId> pickItem(OpenFileActivityOptions openOptions) {
        AN_Logger.Log("pickItem");

        final TaskCompletionSource<DriveId> openItemTaskSource = new TaskCompletionSource<>();

        mDriveClient.newOpenFileActivityIntentSender(openOptions).continueWith(new Continuation<IntentSender, Void>() {
            @Override
            public Void then(Task<IntentSender> task) throws Exception {
                AN_Logger.Log("pickItem ML_ProxyActivity.StartIntentSenderForResult");
                try {
                    // getResult throws if creating the intent sender failed; the catch below turns
                    // that into a failed picker task.
                    IntentSender intentSender = task.getResult();
                    AN_Logger.Log("pickItem ML_ProxyActivity.StartIntentSenderForResult Got IntentSender " + (intentSender != null));
                    ProxyActivity.StartIntentSenderForResult(intentSender,
                            new AN_ActivityResultCallback() {
                                @Override
                                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                    AN_Logger.Log("pickItem ML_ProxyActivity.StartIntentSenderForResult Result " + resultCode);
                                    if (resultCode == Activity.RESULT_OK) {
                                        DriveId driveId = data.getParcelableExtra(
                                                OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID);
                                        openItemTaskSource.setResult(driveId);
                                    }
                                    else
                                    {
                                        openItemTaskSource.setException(new RuntimeException("Unable to open file"));
                                    }
                                }
                            });
                }
                catch(Exception e)
                {
                    AN_Logger.LogError("Exception " + e.toString());
                    e.printStackTrace();
                    AN_Logger.LogError("StackTrace " + e.getStackTrace().toString());
                    AN_Logger.LogError("Message " + e.getMessage());
                    openItemTaskSource.setException(e);
                }
                return null;
            }
        });

        return openItemTaskSource.getTask();
    }

    /**
     * Uses the Unity player's current activity, so that activity must be set; its application
     * context is what the Drive clients are built with.
     */
    static Context getApplicationContext()
    {
        return UnityPlayer.currentActivity.getApplicationContext();
    }
}

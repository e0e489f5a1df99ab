/*
 * Robolectric tests exercise the Drive bridge, which answers each operation through a JSON
 * callback, along with account listing and ProxyActivity, which starts an intent or intent sender
 * for a result and forwards that result. Accounts are passed by the integer handle
 * AN_HashStorage.add returns; setUp stores a sign-in account holding the app-folder scope, and a
 * handle never added, such as -7, has no account behind it. The call helper runs one bridge call,
 * drains the main looper and requires exactly one callback, whose parsed JSON the asserts then
 * read. Failed results carry isSucceeded false and an errorCode, sometimes with an errorMessage.
 */
package com.privazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.OpenFileActivityOptions;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.stansassets.core.interfaces.AN_CallbackJsonHandler;
import com.stansassets.core.utility.AN_HashStorage;
import com.stansassets.core.utility.AN_UnityBridge;
import com.talvavio.solitaire.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleDriveTest {
    /**
     * Parsed JSON of every callback received; the call helper clears it before each call.
     */
    private final List<JsonObject> got = new ArrayList<>();
    private final AN_CallbackJsonHandler cb = json -> got.add(JsonParser.parseString(json).getAsJsonObject());
    /**
     * Each entry holds request code, result code and data as handed to a proxy callback.
     */
    private final List<Object[]> results = new ArrayList<>();
    private Activity host;
    private int hash;

    @Before
    public void setUp() {
        host = TestHost.start();
        // Handle of a sign-in account that has the app-folder scope, used by most bridge calls.
        hash = AN_HashStorage.add(new GoogleSignInAccount(Drive.SCOPE_APPFOLDER));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails unless the call yields exactly one callback after the looper drains, which catches
     * both a missing and a doubled report.
     */
    private JsonObject call(Runnable unityCall) {
        got.clear();
        unityCall.run();
        idle();
        assertEquals(1, got.size());
        return got.get(0);
    }

    /**
     * A null message checks only the flag and the code.
     */
    private static void assertError(int code, String message, JsonObject r) {
        assertFalse(r.get("isSucceeded").getAsBoolean());
        assertEquals(code, r.get("errorCode").getAsInt());
        if (message != null) assertEquals(message, r.get("errorMessage").getAsString());
    }

    /**
     * Builds and sets up the ProxyActivity from the next intent the host started, so the proxy
     * runs its own request.
     */
    private ProxyActivity startedProxy() {
        return Robolectric.buildActivity(ProxyActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void checkAccountWantsTheAppFolderScope() {
        assertTrue(call(() -> GoogleDrive.CheckAccount(hash, cb)).get("isSucceeded").getAsBoolean());
        int noScope = AN_HashStorage.add(new GoogleSignInAccount(new Scope("profile")));
        // An account lacking the app-folder scope and an unknown handle both give code 1502 with
        // the same message.
        assertError(1502, "1502: Incorrect Account", call(() -> GoogleDrive.CheckAccount(noScope, cb)));
        assertError(1502, "1502: Incorrect Account", call(() -> GoogleDrive.CheckAccount(-7, cb)));
    }

    @Test
    public void saveCreatesThenOverwritesAndLoads() {
        JsonObject first = call(() -> GoogleDrive.SaveTextFile(hash, "save", "old", cb));
        assertTrue(first.get("fileHasBeenCreated").getAsBoolean());
        String id = first.get("fileDriveId").getAsString();
        // Modified time right after creation, kept to show that the overwrite moves it forward.
        long created = call(() -> GoogleDrive.GetTextFileInfo(hash, "save", cb)).get("modifiedTime").getAsLong();

        // Saving under an existing title overwrites that file: nothing is created and the drive id
        // stays the same.
        JsonObject second = call(() -> GoogleDrive.SaveTextFile(hash, "save", "level 3\nscore 120", cb));
        assertFalse(second.get("fileHasBeenCreated").getAsBoolean());
        assertEquals(id, second.get("fileDriveId").getAsString());

        JsonObject loaded = call(() -> GoogleDrive.LoadTextFile(hash, "save", cb));
        assertEquals("level 3\nscore 120", loaded.get("fileContent").getAsString());
        assertEquals("save", loaded.get("fileTitle").getAsString());
        assertEquals(id, loaded.get("fileDriveId").getAsString());
        JsonObject info = call(() -> GoogleDrive.GetTextFileInfo(hash, "save", cb));
        // Load and info report the same modified time, later than the one taken after creation.
        assertEquals(loaded.get("modifiedTime"), info.get("modifiedTime"));
        assertTrue(info.get("modifiedTime").getAsLong() > created);

        // A missing title is not an error; it comes back as fileExists false.
        assertFalse(call(() -> GoogleDrive.LoadTextFile(hash, "nosave", cb)).get("fileExists").getAsBoolean());
        assertFalse(call(() -> GoogleDrive.GetTextFileInfo(hash, "nosave", cb)).get("fileExists").getAsBoolean());
        assertTrue(call(() -> GoogleDrive.RequestSync(hash, cb)).get("isSucceeded").getAsBoolean());
    }

    @Test
    public void listLoadByIdAndDelete() {
        call(() -> GoogleDrive.SaveTextFile(hash, "listed", "a", cb));
        assertTrue(call(() -> GoogleDrive.CreateTextFile(hash, "created", "b", cb)).get("fileHasBeenCreated").getAsBoolean());
        JsonObject listed = null, created = null;
        // Picks the two files out of the list by title, without relying on their order or count.
        for (JsonElement e : call(() -> GoogleDrive.GetAllFiles(hash, cb)).getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("title").getAsString().equals("listed")) listed = f;
            if (f.get("title").getAsString().equals("created")) created = f;
        }
        String listedId = listed.get("driveId").getAsString(), createdId = created.get("driveId").getAsString();
        // A listed driveId is expected to be its resourceId with a DriveId: prefix.
        assertEquals(listedId, "DriveId:" + listed.get("resourceId").getAsString());
        assertTrue(listed.get("modifiedTime").getAsLong() > 0);

        JsonObject byId = call(() -> GoogleDrive.LoadTextFileByDriveId(hash, createdId, cb));
        assertEquals("b", byId.get("fileContent").getAsString());
        assertEquals("created", byId.get("fileTitle").getAsString());

        assertTrue(call(() -> GoogleDrive.DeleteTextFile(hash, "listed", cb)).get("isSucceeded").getAsBoolean());
        assertFalse(call(() -> GoogleDrive.LoadTextFile(hash, "listed", cb)).get("fileExists").getAsBoolean());
        assertTrue(call(() -> GoogleDrive.DeleteFileByDriveId(hash, createdId, cb)).get("isSucceeded").getAsBoolean());
        // After deletion the old id fails with 1502, while a string that is no drive id fails with
        // code 1.
        assertError(1502, null, call(() -> GoogleDrive.LoadTextFileByDriveId(hash, createdId, cb)));
        assertError(1, null, call(() -> GoogleDrive.LoadTextFileByDriveId(hash, "not an id", cb)));
    }

    @Test
    public void subscriberHearsTheNextSave() {
        String id = call(() -> GoogleDrive.SaveTextFile(hash, "watched", "v1", cb)).get("fileDriveId").getAsString();
        // The reply to subscribing is not itself a change event.
        JsonObject subscribed = call(() -> GoogleDrive.SubscribeOnChangeEvent(hash, id, cb));
        assertTrue(subscribed.get("isSucceeded").getAsBoolean());
        assertFalse(subscribed.get("isOnChangeEvent").getAsBoolean());

        got.clear();
        // Called directly because this save yields two callbacks, its own result and the change
        // event, which call would reject.
        GoogleDrive.SaveTextFile(hash, "watched", "v2", cb);
        idle();
        assertEquals(2, got.size());
        // The two callbacks may arrive in either order; the event is the one carrying
        // isOnChangeEvent.
        JsonObject event = got.get(0).has("isOnChangeEvent") ? got.get(0) : got.get(1);
        assertTrue(event.get("isOnChangeEvent").getAsBoolean());
        assertEquals("watched", event.get("title").getAsString());
        assertEquals(id, event.get("driveId").getAsString());
        assertTrue(event.get("hasContentChanged").getAsBoolean());
        assertFalse(event.get("hasBeenDeleted").getAsBoolean());
        // The event's modified time matches what file info reports afterwards.
        assertEquals(call(() -> GoogleDrive.GetTextFileInfo(hash, "watched", cb)).get("modifiedTime"), event.get("modifiedTime"));
    }

    @Test
    public void hashWithoutAccountGivesOnlyThePrepareError() {
        // A handle with no stored account fails with code 1 and a single callback, and the title
        // stays absent for the real account.
        assertError(1, null, call(() -> GoogleDrive.SaveTextFile(-7, "orphan", "x", cb)));
        assertFalse(call(() -> GoogleDrive.LoadTextFile(hash, "orphan", cb)).get("fileExists").getAsBoolean());
    }

    @Test
    public void accountsListAndAccountName() {
        // Robolectric's AccountManager shadow supplies the one account the list should report.
        shadowOf(AccountManager.get(host)).addAccount(new Account("player@gmail.com", "com.google"));
        JsonArray accounts = JsonParser.parseString(GoogleAccounts.GetAccountsList()).getAsJsonObject().getAsJsonArray("accounts");
        // Listing also asks the host for the GET_ACCOUNTS permission.
        assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, accounts.size());
        assertEquals("player@gmail.com", accounts.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("com.google", accounts.get(0).getAsJsonObject().get("type").getAsString());

        GoogleSignInOptions.Builder options = new GoogleSignInOptions.Builder();
        // The name is set on a GoogleSignInOptions.Builder passed by handle, so the same builder
        // object shows the change.
        GoogleAccounts.SetAccountName(AN_HashStorage.add(options), "player@gmail.com");
        assertEquals("player@gmail.com", options.getAccountName());
    }

    @Test
    public void startForResultHandsTheResultOverOnce() {
        Intent wanted = new Intent("com.example.PICK");
        // The host starts a ProxyActivity, which in turn starts the wanted intent for a result.
        ProxyActivity.StartForResult(wanted, (req, res, data) -> results.add(new Object[]{req, res, data}));
        Intent proxyIntent = shadowOf(host).getNextStartedActivity();
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class, proxyIntent).setup().get();
        assertEquals("com.example.PICK", shadowOf(proxy).getNextStartedActivityForResult().intent.getAction());
        Intent answer = new Intent().putExtra("picked", 3);
        // The result reaches the callback once, with the same data object, and the proxy finishes.
        shadowOf(proxy).receiveResult(wanted, Activity.RESULT_OK, answer);
        assertEquals(1, results.size());
        assertEquals(Activity.RESULT_OK, results.get(0)[1]);
        assertSame(answer, results.get(0)[2]);
        assertTrue(proxy.isFinishing());

        shadowOf(host).clearNextStartedActivities();
        // Recreating the proxy from the same intent after the result was handed over starts
        // nothing and finishes at once, so a relaunch does not repeat the request.
        ProxyActivity again = Robolectric.buildActivity(ProxyActivity.class, proxyIntent).setup().get();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivityForResult());

        ProxyActivity.StartForResult(wanted, (req, res, data) -> results.add(new Object[]{req, res, data}));
        ActivityController<ProxyActivity> destroyed = Robolectric.buildActivity(ProxyActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // A proxy destroyed before any result reports request code -1, RESULT_CANCELED and null
        // data.
        destroyed.pause().stop().destroy();
        assertEquals(2, results.size());
        assertEquals(-1, results.get(1)[0]);
        assertEquals(Activity.RESULT_CANCELED, results.get(1)[1]);
        assertNull(results.get(1)[2]);
    }

    @Test
    public void intentSenderResultWithCode5ReachesTheCallback() {
        // Android 12 and later require an explicit mutability flag when creating a PendingIntent.
        IntentSender sender = PendingIntent.getActivity(host, 0, new Intent("com.example.SEND"), PendingIntent.FLAG_IMMUTABLE).getIntentSender();
        ProxyActivity.StartIntentSenderForResult(sender, (req, res, data) -> results.add(new Object[]{req, res, data}));
        ProxyActivity proxy = startedProxy();
        assertSame(sender, shadowOf(proxy).getLastIntentSenderRequest().intentSender);
        // The sender's intent is expected to start on the host exactly once.
        assertEquals("com.example.SEND", shadowOf(host).getNextStartedActivity().getAction());
        assertNull(shadowOf(host).getNextStartedActivity());
        // The proxy passes on the request code it receives, here 5.
        shadowOf(proxy).callOnActivityResult(5, Activity.RESULT_OK, null);
        assertEquals(1, results.size());
        assertEquals(5, results.get(0)[0]);
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void pickTextFileGivesThePickedIdOrFails() {
        String id = call(() -> GoogleDrive.SaveTextFile(hash, "pickme", "p", cb)).get("fileDriveId").getAsString();
        // pickTextFile returns a Task that completes from the proxy's result; the drive id extra
        // carries the picked file.
        Task<DriveId> picked = GoogleDrive.pickTextFile("Choose a save");
        idle();
        ProxyActivity proxy = startedProxy();
        shadowOf(proxy).callOnActivityResult(5, Activity.RESULT_OK,
                new Intent().putExtra(OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID, DriveId.decodeFromString(id)));
        // Encoding the picked id gives back the id string of the saved file.
        assertEquals(id, picked.getResult().encodeToString());

        Task<DriveId> cancelled = GoogleDrive.pickTextFile("Choose a save");
        idle();
        // A canceled pick completes the task without success.
        shadowOf(startedProxy()).callOnActivityResult(5, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isComplete());
        assertFalse(cancelled.isSuccessful());

        // With no current activity set, the task is still expected to complete, unsuccessfully.
        AN_UnityBridge.currentActivity = null;
        Task<DriveId> unstarted = GoogleDrive.pickTextFile("Choose a save");
        idle();
        assertTrue(unstarted.isComplete());
        assertFalse(unstarted.isSuccessful());
    }
}

// Stand-in for Google Drive's Drive (the Drive server, here one app folder in memory): clients for a signed-in account with a Drive scope.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

public class Drive {
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    public static DriveClient getDriveClient(Context context, GoogleSignInAccount account) {
        check(account);
        return new DriveClient(context);
    }

    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        check(account);
        return DriveResourceClient.appFolder;
    }

    private static void check(GoogleSignInAccount account) {
        if (account == null)
            throw new NullPointerException("GoogleSignInAccount must not be null");
        if (!account.getGrantedScopes().contains(SCOPE_APPFOLDER))
            throw new IllegalArgumentException("You must request a Drive scope in order to interact with the Drive API.");
    }
}

/*
 * Reads the device's accounts into JSON for Unity, and sets an account name on a sign-in options
 * builder kept in AN_HashStorage.
 */
package com.privazo;

import android.Manifest;
import android.accounts.AccountManager;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.stansassets.core.utility.AN_HashStorage;
import com.stansassets.core.utility.AN_Logger;
import com.stansassets.core.utility.AN_UnityBridge;
import com.unity3d.player.UnityPlayer;

public class GoogleAccounts {

	//--------------------------------------
	// CONST
	//--------------------------------------
	
	static final String TAG =  "ml-google-accounts"; 

	//--------------------------------------
	// PUBLIC METHODS
	//--------------------------------------


	public static String GetAccountsList() {

		//Checking has permission
		int hasPermission = ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.GET_ACCOUNTS);
		// Missing GET_ACCOUNTS permission only leads to logging and perhaps an asynchronous
		// request. The method does not wait and reads the accounts anyway, so the list may lack
		// accounts until permission is granted.
		if (hasPermission != PackageManager.PERMISSION_GRANTED) {

			//request permission
			AN_Logger.Log("PERMISSION NOT GRANTED");
			// When a rationale should be shown, nothing is requested here, and only a log line
			// records it.
			if (ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, Manifest.permission.GET_ACCOUNTS)) {
				AN_Logger.Log("Show explanation");
			} else {
				AN_Logger.Log("requestPermissions");
				// Request code 0 identifies this request in the permission result.
				final int MY_PERMISSIONS_REQUEST_GET_ACCOUNTS = 0;
				ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{Manifest.permission.GET_ACCOUNTS}, MY_PERMISSIONS_REQUEST_GET_ACCOUNTS);
			}
		}

		AccountManager manager = AccountManager.get(UnityPlayer.currentActivity);
		AccountsList accountsList = new AccountsList();
		accountsList.accounts = manager.getAccounts();

		String json = AN_UnityBridge.toJson(accountsList);
		AN_Logger.Log("Accounts Json: " + json);

		return json;
	}

	public static void SetAccountName(int hash, String name) {
		// hash must key a GoogleSignInOptions.Builder stored earlier; any other stored type fails
		// this cast.
		GoogleSignInOptions.Builder options = (GoogleSignInOptions.Builder) AN_HashStorage.get(hash);

		// Changes the stored builder in place, so anything that later builds from this hash gets
		// this account name.
		options.setAccountName(name);

	}


}

/*
 * Holds the device account array that GoogleAccounts serializes to JSON.
 */
package com.privazo;

import android.accounts.Account;

class AccountsList
{
    public Account[] accounts;
}

// Stand-in for Google Sign-In's GoogleSignInOptions (options of the Play services sign-in): its Builder keeps the account name.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final class Builder {
        private String accountName;

        public Builder setAccountName(String name) {
            accountName = name;
            return this;
        }

        public String getAccountName() {
            return accountName;
        }
    }
}

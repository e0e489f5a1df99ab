// Stand-in for Google Sign-In's GoogleSignInAccount (made by the Play services app): the scopes the player granted, given by the host.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GoogleSignInAccount {
    private final Set<Scope> scopes;

    public GoogleSignInAccount(Scope... grantedScopes) {
        scopes = new HashSet<>(Arrays.asList(grantedScopes));
    }

    public Set<Scope> getGrantedScopes() {
        return new HashSet<>(scopes);
    }
}

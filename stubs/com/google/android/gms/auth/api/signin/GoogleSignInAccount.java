// Stand-in for Play services' GoogleSignInAccount: the signed-in user's name, e-mail, photo and id token.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Holds only the four values it is built with, while Play services' account also carries more,
 * such as the user id.
 */
public class GoogleSignInAccount {
    private final String displayName;
    private final String email;
    private final Uri photoUrl;
    private final String idToken;

    GoogleSignInAccount(String displayName, String email, Uri photoUrl, String idToken) {
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public String getIdToken() {
        return idToken;
    }
}

// Stand-in for Play services' GoogleSignInApi: the sign-in intent, and the account read back from its result.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    /** Whoever answers the sign-in intent puts the account in its result under these extras. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_PHOTO_URL = "photoUrl";
    public static final String EXTRA_ID_TOKEN = "idToken";

    public Intent getSignInIntent(GoogleApiClient client) {
        // The client and the options it was built with are ignored here; Play services builds the
        // sign-in intent from those options.
        return new Intent(ACTION_SIGN_IN);
    }

    /** No account exists unless the result carries an e-mail. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_EMAIL) == null) {
            return new GoogleSignInResult(null);
        }
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_EMAIL), photo == null ? null : Uri.parse(photo),
                data.getStringExtra(EXTRA_ID_TOKEN)));
    }
}

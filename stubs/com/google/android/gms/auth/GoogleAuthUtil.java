// Stand-in for Play services' GoogleAuthUtil, the token call behind GoogleAccountCredential: asks the device's AccountManager.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    /** The token is the one the device's account holder gives for the scope; none given is an error. */
    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("no account selected");
        }
        try {
            // Asks AccountManager with a failure notification, so a scope needing the user's
            // consent ends in a plain GoogleAuthException; Play services' getToken throws
            // UserRecoverableAuthException there.
            String token = AccountManager.get(context).blockingGetAuthToken(
                    new Account(accountName, GOOGLE_ACCOUNT_TYPE), scope, true);
            if (token == null) {
                throw new GoogleAuthException("no token for " + accountName);
            }
            return token;
        } catch (OperationCanceledException | AuthenticatorException e) {
            throw new GoogleAuthException(e.getMessage());
        }
    }

    public static void invalidateToken(Context context, String token) {
        AccountManager.get(context).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, token);
    }
}

// Stand-in for Play services' GoogleApiAvailability: the sign-in stand-ins here are always present, so it answers SUCCESS.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(android.content.Context context) {
        // This is always SUCCESS here, unlike Play services, which checks what is installed on the
        // device.
        return ConnectionResult.SUCCESS;
    }

    /** No status other than SUCCESS arises here, and none can be resolved by the user. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services: " + errorCode).create();
    }
}

// Stand-in for Play services' GooglePlayServicesAvailabilityException: the services needed for a token are missing.
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

    /**
     * Carries no connection status code, unlike Play services' class.
     */
    public GooglePlayServicesAvailabilityException(String message, Intent intent) {
        super(message, intent);
    }
}

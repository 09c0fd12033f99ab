/*
 * Ignores GoogleApiClient connection failures: onConnectionFailed does nothing with the result,
 * and callers reuse one shared instance.
 */
package com.talrofen.vademecum.Atividades

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient

internal class ConnectionFailedListener : GoogleApiClient.OnConnectionFailedListener {
    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    companion object {
        val instance = ConnectionFailedListener()
    }
}

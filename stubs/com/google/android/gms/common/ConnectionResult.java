// Stand-in for Play services' ConnectionResult: the status a connection or availability check gives.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}

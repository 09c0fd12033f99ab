// Stand-in for Play services' Scope: one OAuth scope asked for at sign-in.
package com.google.android.gms.common.api;

public final class Scope {
    public Scope(String scopeUri) {
    }
}

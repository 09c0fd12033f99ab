// Stand-in for the decoder behind CryptoUtils: it decodes nothing, the key stays unknown.
package com.c.a;

import java.security.GeneralSecurityException;

public final class a_2 {

    private a_2() {
    }

    public static String a(String key, String cipher) throws GeneralSecurityException {
        throw new GeneralSecurityException("no decoder here");
    }
}

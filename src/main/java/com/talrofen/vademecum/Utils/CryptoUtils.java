/*
 * Wraps a_2.a with a fixed key from AppConstants, returning its output and keeping it in the
 * static lastResult.
 */
package com.talrofen.vademecum.Utils;

import com.c.a.a_2;
import com.talrofen.vademecum.storage.AppConstants;

import java.security.GeneralSecurityException;

public class CryptoUtils {

    static String lastResult = "";
    static String cryptoKey = AppConstants.tokenF;

    public static String decrypt(String cipher) {
        try {
            lastResult = a_2.a(cryptoKey, cipher);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        // On GeneralSecurityException the stack trace is printed and the value kept from the
        // previous successful call is returned.
        return lastResult;
    }

}

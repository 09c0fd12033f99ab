/*
 * One static call: null stays null, and anything else comes back in NFC, e.g. "e" plus a combining
 * acute becomes the single char "é".
 */
package com.talrofen.vademecum.Utils;

import java.text.Normalizer;

/**
 * Põe um texto na forma composta (NFC) do Unicode, mantendo os acentos: o mesmo texto, digitado ou
 * lido da página, fica guardado de um só jeito.
 */
public class TextNormalizer {

    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        return Normalizer.normalize(text, Normalizer.Form.NFC);
    }
}

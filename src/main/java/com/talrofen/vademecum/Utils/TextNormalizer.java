package com.talrofen.vademecum.Utils;

import java.text.Normalizer;

/**
 * Tira os acentos de um texto (decompõe e descarta as marcas), para comparar trechos da página
 * sem depender deles.
 */
public class TextNormalizer {

    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}

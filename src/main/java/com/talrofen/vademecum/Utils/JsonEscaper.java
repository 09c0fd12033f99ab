/*
 * Builds the escaped copy one char at a time in a StringBuilder sized to the input.
 */
package com.talrofen.vademecum.Utils;

/**
 * Escapa um texto como o conteúdo de uma string JSON: aspas, barra invertida e caracteres de
 * controle viram sequências de escape.
 */
public class JsonEscaper {

    public static String escape(String text) {
        // A null text throws NullPointerException here.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}

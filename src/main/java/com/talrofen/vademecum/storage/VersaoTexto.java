/*
 * Lists the text versions, each tied to a stored integer code: UNICO is 0, COMPILADO is 1 and
 * NAO_COMPILADO is 2.
 */
package com.talrofen.vademecum.storage;

/**
 * Each constant carries an explicit numeric code instead of relying on its position. Reordering or
 * inserting constants leaves the existing codes unchanged.
 */
public enum VersaoTexto {

    /**
     * Code 0 matches AppConstants.singleFlag.
     */
    UNICO (0),
    /**
     * BuscarOnlineTest expects a text saved with the compilado option to read back versao 1.
     */
    COMPILADO (1),
    NAO_COMPILADO (2);

    /**
     * This field is public and not final, so code anywhere can overwrite it. A change affects that
     * constant everywhere, because enum constants are singletons.
     */
    public int code;

    /**
     * Runs once per constant when the enum class initializes, storing the given code.
     */
    VersaoTexto(int code) {
        this.code = code;
    }
}

/*
 * Realm model for one marking; with no @RealmClass or @RealmField, Realm stores it under the class
 * and field names as they are.
 */
package com.talrofen.vademecum.Models;

import io.realm.RealmObject;

/** A reader marking on one paragraph of a text. */
public class Edicao extends RealmObject {
    private int leiID;
    private String paragrafo;
    private String marcacao;
    private String identificador;
    /**
     * Set through setCriada_em; this class has no getter for it.
     */
    private long criada_em;
    /**
     * ordem has no setter or getter in this class.
     */
    private int ordem;

    public void setLeiID(int leiID) {
        this.leiID = leiID;
    }

    public String getParagrafo() {
        return paragrafo;
    }

    public void setParagrafo(String paragrafo) {
        this.paragrafo = paragrafo;
    }

    public void setMarcacao(String marcacao) {
        this.marcacao = marcacao;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public void setCriada_em(long criada_em) {
        this.criada_em = criada_em;
    }
}

/*
 * Realm model for a bookmark with its title, paragraph, text id, identifier and time, each field
 * mapped to the column named in @RealmField.
 */
package com.talrofen.vademecum.Models;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

/** A bookmark (ponto) in a text, stored as Ponto; leiID is the text id. */
@RealmClass(name = "Ponto")
public class Ponto extends RealmObject {
    @RealmField(name = "titulo")
    private String titulo;
    @RealmField(name = "paragrafo")
    private String paragrafo;
    @RealmField(name = "leiID")
    private int leiID;
    /**
     * identificador is stored next to paragrafo and read back through its own getter.
     */
    @RealmField(name = "identificador")
    private String identificador;
    /**
     * Written through setData; this class has no getter for it.
     */
    @RealmField(name = "data")
    private long data;

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getParagrafo() {
        return paragrafo;
    }

    public void setParagrafo(String paragrafo) {
        this.paragrafo = paragrafo;
    }

    public void setLeiID(int leiID) {
        this.leiID = leiID;
    }

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public void setData(long data) {
        this.data = data;
    }
}

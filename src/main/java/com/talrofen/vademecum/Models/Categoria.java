/*
 * Realm model for a category, each field mapped to the stored column named in its @RealmField.
 */
package com.talrofen.vademecum.Models;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

/** A text category, stored as Categoria; setStatus and setOrdem both set its ordem. */
@RealmClass(name = "Categoria")
public class Categoria extends RealmObject {
    @RealmField(name = "titulo")
    private String titulo;
    /**
     * categoria and titulo are separate columns with their own getters and setters.
     */
    @RealmField(name = "categoria")
    private String categoria;
    @RealmField(name = "id")
    private String id;
    /**
     * Written only through setAtivo; this class has no getter for it.
     */
    @RealmField(name = "ativo")
    private boolean ativo;
    /**
     * Has no getter in this class.
     */
    @RealmField(name = "ordem")
    private int ordem;

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public void setOrdem(int ordem) {
        this.ordem = ordem;
    }

    public void setStatus(int ordem) {
        this.ordem = ordem;
    }
}

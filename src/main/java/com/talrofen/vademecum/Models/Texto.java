/*
 * Realm model for one law text, keyed by the int id. With no @RealmField, the stored column names
 * equal the Java field names, so renaming a field changes both the Realm schema and the JSON key
 * Gson matches. Getters and setters only copy values; nothing here derives one field from another.
 */
package com.talrofen.vademecum.Models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A law text; Gson also fills it from JSON keyed by these field names. */
public class Texto extends RealmObject {
    /**
     * As the primary key, Realm keeps at most one Texto per id.
     */
    @PrimaryKey
    private int id;
    private String titulo;
    /**
     * The *_normalized fields are not filled from titulo or descricao here; whoever sets the
     * original sets its normalized pair too.
     */
    private String titulo_normalized;
    private String descricao;
    private String descricao_normalized;
    private String tags;
    private String categorias;
    /**
     * ativo and favorito are ints, not booleans like checked.
     */
    private int ativo;
    private int favorito;
    private long data_atualizado;
    /**
     * ordem, checked, quantidade_de_vezes_aberto and uid have no getter or setter in this class.
     */
    private int ordem;
    private String url;
    private int numero;
    private int versao;
    private boolean checked;
    /**
     * data_da_ultima_vez_aberto and byUser have setters but no getters here.
     */
    private long data_da_ultima_vez_aberto;
    /**
     * data_do_texto is a long separate from data_atualizado, each with its own accessors.
     */
    private long data_do_texto;
    private int quantidade_de_vezes_aberto;
    private int byUser;
    private String uid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getTitulo_normalized() {
        return titulo_normalized;
    }

    public void setTitulo_normalized(String titulo_normalized) {
        this.titulo_normalized = titulo_normalized;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao_normalized() {
        return descricao_normalized;
    }

    public void setDescricao_normalized(String descricao_normalized) {
        this.descricao_normalized = descricao_normalized;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getCategorias() {
        return categorias;
    }

    public void setCategorias(String categorias) {
        this.categorias = categorias;
    }

    public int getAtivo() {
        return ativo;
    }

    public void setAtivo(int ativo) {
        this.ativo = ativo;
    }

    public int getFavorito() {
        return favorito;
    }

    public void setFavorito(int favorito) {
        this.favorito = favorito;
    }

    public long getData_atualizado() {
        return data_atualizado;
    }

    public void setData_atualizado(long data_atualizado) {
        this.data_atualizado = data_atualizado;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public int getVersao() {
        return versao;
    }

    public void setVersao(int versao) {
        this.versao = versao;
    }

    public void setData_da_ultima_vez_aberto(long data_da_ultima_vez_aberto) {
        this.data_da_ultima_vez_aberto = data_da_ultima_vez_aberto;
    }

    public long getData_do_texto() {
        return data_do_texto;
    }

    public void setData_do_texto(long data_do_texto) {
        this.data_do_texto = data_do_texto;
    }

    public void setByUser(int byUser) {
        this.byUser = byUser;
    }
}

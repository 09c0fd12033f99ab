package com.talrofen.vademecum.data.queries;

import com.talrofen.vademecum.Models.Texto;
import com.talrofen.vademecum.Utils.LessonFileHelper;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class TextoQueries {

    public static Texto findTextoById(Realm realm, int id) {
        return realm.a(Texto.class)
                .a("id", Integer.valueOf(id))
                .c();
    }

    /**
     * Runs exactly the same query as findTextoById, so both behave identically on a missing id.
     */
    public static Texto findTextoByIdOrNull(Realm realm, int id) {
        return realm.a(Texto.class)
                .a("id", Integer.valueOf(id))
                .c();
    }

    /**
     * Here ativo and favorito are integers, and 1 means set. Results are ordered by id ascending.
     */
    public static RealmResults<Texto> findFavoritos(Realm realm) {
        return realm.a(Texto.class)
                .a("ativo", Integer.valueOf(1))
                .a("favorito", Integer.valueOf(1))
                .a("id", Sort.ASCENDING);
    }

    /**
     * Adds a data_da_ultima_vez_aberto condition with 0 before sorting by that field, newest
     * first.
     */
    public static RealmResults<Texto> findRecentlyOpened(Realm realm) {
        return realm.a(Texto.class)
                .a("ativo", Integer.valueOf(1))
                .a("data_da_ultima_vez_aberto", 0)
                .a("data_da_ultima_vez_aberto", Sort.DESCENDING);
    }

    public static RealmResults<Texto> findActiveSortedById(Realm realm) {
        return realm.a(Texto.class)
                .a("ativo", Integer.valueOf(1))
                .a("id", Sort.ASCENDING);
    }

    public static RealmResults<Texto> findTextosByCategoria(Realm realm, String categoria) {
        return realm.a(Texto.class)
                .a("ativo", Integer.valueOf(1))
                .b("categorias", categoria)
                .a("id", Sort.ASCENDING);
    }

    public static RealmResults<Texto> findTextosByUser(Realm realm) {
        return realm.a(Texto.class)
                .a("ativo", Integer.valueOf(1))
                .a("byUser", Integer.valueOf(1))
                .a("id", Sort.ASCENDING);
    }

    /**
     * Uses ativo = 0, the counterpart of the ativo = 1 filter in every other Texto query.
     */
    public static RealmResults<Texto> findInactiveTextos(Realm realm) {
        return realm.a(Texto.class)
                .a("ativo", Integer.valueOf(0))
                .a("id", Sort.ASCENDING);
    }

    /**
     * The normalized fields are filled before the write, so they go out in the same save as the
     * title and description they derive from.
     */
    public static void saveTexto(Realm realm, Texto texto) {
        // normalized copies of title and description
        texto.setTitulo_normalized(LessonFileHelper.normalizeText(texto.getTitulo()));
        texto.setDescricao_normalized(LessonFileHelper.normalizeText(texto.getDescricao()));

        realm.b();
        realm.d(texto);
        realm.c();
    }

    /**
     * Only an active texto with this id is matched. favorito is stored exactly as passed, with no
     * range check.
     */
    public static void updateFavorito(Realm realm, int id, int favorito) {
        Texto texto = realm.a(Texto.class)
                .a("ativo", Integer.valueOf(1))
                .a("id", Integer.valueOf(id))
                .c();
        realm.b();
        texto.setFavorito(favorito);
        realm.c();
    }
}

/*
 * Static Realm queries and writes for Texto rows, where ativo, favorito and byUser are integer
 * flags compared with 1 or 0. Most list queries keep ativo equal to 1 and sort by id ascending.
 * The id lookups and updateFavorito ignore ativo. saveTexto fills the normalized title and
 * description before it upserts the row in its own transaction.
 */
package com.talrofen.vademecum.data.queries;

import com.talrofen.vademecum.Models.Texto;
import com.talrofen.vademecum.Utils.TextoFileHelper;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class TextoQueries {

    public static Texto findTextoById(Realm realm, int id) {
        // Null when no texto has this id; inactive rows are matched too.
        return realm.where(Texto.class)
                .equalTo("id", Integer.valueOf(id))
                .findFirst();
    }

    public static Texto findTextoByIdOrNull(Realm realm, int id) {
        // Same query and same null result as findTextoById.
        return realm.where(Texto.class)
                .equalTo("id", Integer.valueOf(id))
                .findFirst();
    }

    public static RealmResults<Texto> findFavoritos(Realm realm) {
        return realm.where(Texto.class)
                .equalTo("ativo", Integer.valueOf(1))
                .equalTo("favorito", Integer.valueOf(1))
                .findAllSorted("id", Sort.ASCENDING);
    }

    /**
     * Texts opened at least once (data_da_ultima_vez_aberto above 0), newest first.
     */
    public static RealmResults<Texto> findRecentlyOpened(Realm realm) {
        return realm.where(Texto.class)
                .equalTo("ativo", Integer.valueOf(1))
                .greaterThan("data_da_ultima_vez_aberto", 0)
                .findAllSorted("data_da_ultima_vez_aberto", Sort.DESCENDING);
    }

    public static RealmResults<Texto> findActiveSortedById(Realm realm) {
        return realm.where(Texto.class)
                .equalTo("ativo", Integer.valueOf(1))
                .findAllSorted("id", Sort.ASCENDING);
    }

    public static RealmResults<Texto> findTextosByCategoria(Realm realm, String categoria) {
        // contains is a substring test on the categorias field, so a categoria name that is part
        // of a longer name stored in categorias also matches.
        return realm.where(Texto.class)
                .equalTo("ativo", Integer.valueOf(1))
                .contains("categorias", categoria)
                .findAllSorted("id", Sort.ASCENDING);
    }

    public static RealmResults<Texto> findTextosByUser(Realm realm) {
        return realm.where(Texto.class)
                .equalTo("ativo", Integer.valueOf(1))
                .equalTo("byUser", Integer.valueOf(1))
                .findAllSorted("id", Sort.ASCENDING);
    }

    public static RealmResults<Texto> findInactiveTextos(Realm realm) {
        // Only ativo equal to 0 counts as inactive; any other value appears in neither this list
        // nor the active ones.
        return realm.where(Texto.class)
                .equalTo("ativo", Integer.valueOf(0))
                .findAllSorted("id", Sort.ASCENDING);
    }

    public static void saveTexto(Realm realm, Texto texto) {
        // normalized copies of title and description
        texto.setTitulo_normalized(TextoFileHelper.normalizeText(texto.getTitulo()));
        // Both normalized fields are set on the passed object before the copy, so they are stored
        // together with the row.
        texto.setDescricao_normalized(TextoFileHelper.normalizeText(texto.getDescricao()));

        realm.beginTransaction();
        // copyToRealmOrUpdate inserts, or overwrites the row that has the same primary key.
        realm.copyToRealmOrUpdate(texto);
        realm.commitTransaction();
    }

    /**
     * The texto with this id is matched, hidden or not, as every list shows the star. favorito is
     * stored exactly as passed, with no range check.
     */
    public static void updateFavorito(Realm realm, int id, int favorito) {
        Texto texto = realm.where(Texto.class)
                .equalTo("id", Integer.valueOf(id))
                .findFirst();
        // The write has to happen inside a transaction because texto is a managed object.
        realm.beginTransaction();
        texto.setFavorito(favorito);
        realm.commitTransaction();
    }
}

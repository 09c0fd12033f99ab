/*
 * Static Realm queries over Categoria rows whose ativo field is true: single lookups by categoria,
 * titulo or id, a list sorted by ordem, and a delete by id. Each method builds its own query on
 * the Realm it is given, so the caller owns that Realm's thread and lifetime. Only
 * deleteActiveById writes, and it opens and commits its own transaction.
 */
package com.talrofen.vademecum.data.queries;

import com.talrofen.vademecum.Models.Categoria;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class ActiveEntryQueries {

    public static Categoria findActiveByCategoria(Realm realm, String categoria) {
        // findFirst gives null when no active row matches, so an inactive row with the same
        // categoria is never returned.
        return realm.where(Categoria.class)
                .equalTo("ativo", Boolean.valueOf(true))
                .equalTo("categoria", categoria)
                .findFirst();
    }

    public static Categoria findActiveByTitulo(Realm realm, String titulo) {
        return realm.where(Categoria.class)
                .equalTo("ativo", Boolean.valueOf(true))
                .equalTo("titulo", titulo)
                .findFirst();
    }

    public static RealmResults<Categoria> findActiveOrderedByOrdem(Realm realm) {
        return realm.where(Categoria.class)
                .equalTo("ativo", Boolean.valueOf(true))
                .findAll()
                .sort("ordem", Sort.ASCENDING);
    }

    public static Categoria findActiveById(Realm realm, String id) {
        return realm.where(Categoria.class)
                .equalTo("ativo", Boolean.valueOf(true))
                .equalTo("id", id)
                .findFirst();
    }

    public static void deleteActiveById(Realm realm, String id) {
        Categoria entry = realm.where(Categoria.class)
                .equalTo("ativo", Boolean.valueOf(true))
                .equalTo("id", id)
                .findFirst();
        // A missing or inactive id leaves the method without opening a transaction.
        if (entry != null) {
            realm.beginTransaction();
            entry.deleteFromRealm();
            realm.commitTransaction();
        }
    }
}

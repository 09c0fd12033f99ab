package com.talrofen.vademecum.data.queries;

import com.talrofen.vademecum.Models.ReadingPreferences;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class ActiveEntryQueries {

    /**
     * Only entries flagged ativo are matched. An inactive row with the same categoria is ignored.
     */
    public static ReadingPreferences findActiveByCategoria(Realm realm, String categoria) {
        return realm.a(ReadingPreferences.class)
                .a("ativo", Boolean.valueOf(true))
                .a("categoria", categoria)
                .c();
    }

    public static ReadingPreferences findActiveByTitulo(Realm realm, String titulo) {
        return realm.a(ReadingPreferences.class)
                .a("ativo", Boolean.valueOf(true))
                .a("titulo", titulo)
                .c();
    }

    /**
     * The extra step sits between the ativo filter and the sort. Results come lowest ordem first.
     */
    public static RealmResults<ReadingPreferences> findActiveOrderedByOrdem(Realm realm) {
        return realm.a(ReadingPreferences.class)
                .a("ativo", Boolean.valueOf(true))
                .b()
                .a("ordem", Sort.ASCENDING);
    }

    public static ReadingPreferences findActiveById(Realm realm, String lei_id) {
        return realm.a(ReadingPreferences.class)
                .a("ativo", Boolean.valueOf(true))
                .a("id", lei_id)
                .c();
    }

    /**
     * Looks up the active entry first. When no active entry has this id, the store is left
     * untouched, so unknown or inactive ids are no-ops.
     */
    public static void deleteActiveById(Realm realm, String lei_id) {
        ReadingPreferences entry = realm.a(ReadingPreferences.class)
                .a("ativo", Boolean.valueOf(true))
                .a("id", lei_id)
                .c();
        if (entry != null) {
            realm.b();
            entry.deleteFromRealm();
            realm.c();
        }
    }
}

/*
 * Static Realm queries over Edicao rows of one lei, matched by leiID. They return either a single
 * edicao for a lei and paragrafo, or that lei's edicoes sorted by paragrafo ascending, optionally
 * narrowed by a substring test.
 */
package com.talrofen.vademecum.data.queries;

import com.talrofen.vademecum.Models.Edicao;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class EditionQueries {

    public static Edicao findEdicaoByLeiAndParagrafo(Realm realm, int lei_id, String par_id) {
        // Returns null when that lei has no edicao for the paragrafo.
        return realm.where(Edicao.class)
                .equalTo("leiID", Integer.valueOf(lei_id))
                .equalTo("paragrafo", par_id)
                .findFirst();
    }

    public static RealmResults<Edicao> findEdicoesByLeiSorted(Realm realm, int lei_id) {
        return realm.where(Edicao.class)
                .equalTo("leiID", Integer.valueOf(lei_id))
                .findAllSorted("paragrafo", Sort.ASCENDING);
    }

    public static RealmResults<Edicao> findEdicoesByLeiFiltered(Realm realm, int id) {
        // contains matches "c" anywhere inside paragrafo, not only as a prefix, before sorting.
        return realm.where(Edicao.class)
                .equalTo("leiID", Integer.valueOf(id))
                .contains("paragrafo", "c")
                .findAllSorted("paragrafo", Sort.ASCENDING);
    }
}

package com.talrofen.vademecum.data.queries;

import com.talrofen.vademecum.Models.Edicao;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class EditionQueries {

    public static Edicao findEdicaoByLeiAndParagrafo(Realm realm, int lei_id, String par_id) {
        return realm.a(Edicao.class)
                .a("leiID", Integer.valueOf(lei_id))
                .a("paragrafo", par_id)
                .c();
    }

    /**
     * paragrafo is compared as text, so the order is by string comparison: "10" sorts before "2".
     */
    public static RealmResults<Edicao> findEdicoesByLeiSorted(Realm realm, int lei_id) {
        return realm.a(Edicao.class)
                .a("leiID", Integer.valueOf(lei_id))
                .a("paragrafo", Sort.ASCENDING);
    }

    /**
     * Like the sorted lookup, but adds a second paragrafo condition with the literal "c" before
     * sorting.
     */
    public static RealmResults<Edicao> findEdicoesByLeiFiltered(Realm realm, int id) {
        return realm.a(Edicao.class)
                .a("leiID", Integer.valueOf(id))
                .b("paragrafo", "c")
                .a("paragrafo", Sort.ASCENDING);
    }
}

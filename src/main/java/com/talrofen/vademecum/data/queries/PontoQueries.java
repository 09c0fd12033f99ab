/*
 * Realm lookups for Ponto records; the one query here filters on the leiID field and orders by the
 * data field.
 */
package com.talrofen.vademecum.data.queries;

import com.talrofen.vademecum.Models.Ponto;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class PontoQueries {
    /**
     * Newest data first. PontosDialogFragment counts this result against its limit of 3 pontos for
     * non-pro users.
     */
    public static RealmResults<Ponto> findPontosByLeiSortedByDate(Realm realm, int id) {
        // The id is boxed to an Integer for equalTo, and the result is a live RealmResults that is
        // only usable while the caller's realm stays open.
        return realm.where(Ponto.class)
                .equalTo("leiID", Integer.valueOf(id))
                .findAllSorted("data", Sort.DESCENDING);
    }
}

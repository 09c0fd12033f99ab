package com.talrofen.vademecum.data.queries;

import com.talrofen.vademecum.Models.SyncState;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class NoteQueries {
    /**
     * Newest data first. PontosDialogFragment counts this result against its limit of 3 pontos for
     * non-pro users.
     */
    public static RealmResults<SyncState> findNotesByLeiSortedByDate(Realm realm, int id) {
        return realm.where(SyncState.class)
                .equalTo("leiID", Integer.valueOf(id))
                .findAllSorted("data", Sort.DESCENDING);
    }
}

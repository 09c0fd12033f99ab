/*
 * Reads and writes NotificationItem history through the Realm it is given: a list newest first by
 * sent_date, and an insert inside its own transaction.
 */
package com.talrofen.vademecum.data.queries;

import com.talrofen.vademecum.Models.NotificationItem;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;

public class HistoryQueries {

    public static List<NotificationItem> findAllBySentDateDesc(Realm realm) {
        return realm.where(NotificationItem.class)
                .findAllSorted("sent_date", Sort.DESCENDING);
    }

    public static void saveSentMessage(Realm realm, NotificationItem item) {
        realm.beginTransaction();
        // copyToRealm stores a managed copy, so later changes to item are not saved.
        realm.copyToRealm(item);
        realm.commitTransaction();
    }
}

// Stand-in for Realm's RealmResults: a query's matches, read again after each commit or delete.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private final String sortField;
    private final Sort sortOrder;
    private List<E> snapshot;
    private long snapshotChanges;

    RealmResults(RealmQuery<E> query, String sortField, Sort sortOrder) {
        this.query = query.copy();
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    private List<E> current() {
        if (snapshot == null || snapshotChanges != query.cache.changes) {
            snapshotChanges = query.cache.changes;
            List<E> found = query.matching();
            query.sort(found, sortField, sortOrder);
            snapshot = found;
        }
        return snapshot;
    }

    @Override
    public E get(int location) {
        return current().get(location);
    }

    @Override
    public int size() {
        return current().size();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(query.cache, query.type, this);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(where(), fieldName, sortOrder);
    }

    public boolean deleteAllFromRealm() {
        // No write transaction is checked here; Realm throws IllegalStateException when deleting
        // outside one.
        List<E> objects = new ArrayList<>(current());
        for (E object : objects) {
            query.cache.remove(object);
        }
        return !objects.isEmpty();
    }
}

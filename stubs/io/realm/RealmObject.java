// Stand-in for Realm's RealmObject: a model stored in a RealmCache and read and written in place.
package io.realm;

public abstract class RealmObject implements RealmModel {

    transient RealmCache realmCache;

    public final boolean isValid() {
        // Unmanaged objects give false here; Realm reports them as valid.
        return realmCache != null;
    }

    public final void deleteFromRealm() {
        if (realmCache == null) {
            throw new IllegalStateException("Object is not managed or already deleted");
        }
        realmCache.remove(this);
    }
}

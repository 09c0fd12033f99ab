// Stand-in for Realm's DynamicRealm: the stored rows of a file while it is migrated.
package io.realm;

import com.google.gson.JsonObject;

public class DynamicRealm {

    private final RealmSchema schema;

    DynamicRealm(JsonObject classes) {
        schema = new RealmSchema(classes);
    }

    public RealmSchema getSchema() {
        return schema;
    }
}

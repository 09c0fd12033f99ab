// Stand-in for Realm's DynamicRealmObject: one stored row, by field name.
package io.realm;

import com.google.gson.JsonObject;

public class DynamicRealmObject {

    private final JsonObject row;

    DynamicRealmObject(JsonObject row) {
        this.row = row;
    }

    public void set(String fieldName, Object value) {
        row.add(fieldName, RealmCache.gson.toJsonTree(value));
    }
}

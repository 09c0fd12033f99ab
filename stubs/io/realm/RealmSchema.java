// Stand-in for Realm's RealmSchema: the stored classes by name.
package io.realm;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Keeps each class as a named JSON array inside the object it was built with, so create adds the
 * class to that shared object.
 */
public class RealmSchema {

    private final JsonObject classes;

    RealmSchema(JsonObject classes) {
        this.classes = classes;
    }

    public RealmObjectSchema get(String className) {
        JsonArray rows = classes.getAsJsonArray(className);
        return rows == null ? null : new RealmObjectSchema(rows);
    }

    public RealmObjectSchema create(String className) {
        if (classes.has(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        JsonArray rows = new JsonArray();
        classes.add(className, rows);
        return new RealmObjectSchema(rows);
    }
}

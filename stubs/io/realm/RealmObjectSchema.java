// Stand-in for Realm's RealmObjectSchema: changes the stored rows of one class.
package io.realm;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class RealmObjectSchema {

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final Iterable<JsonElement> rows;

    RealmObjectSchema(Iterable<JsonElement> rows) {
        this.rows = rows;
    }

    /** Gives every stored row the field, with the type's default value (null for objects). */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        // Attributes are ignored here, and a field a row already has is kept, where Realm throws
        // IllegalArgumentException for an existing field.
        JsonPrimitive initial = fieldType == boolean.class ? new JsonPrimitive(false)
                : fieldType.isPrimitive() ? new JsonPrimitive(0) : null;
        for (JsonElement row : rows) {
            JsonObject object = row.getAsJsonObject();
            if (initial != null && !object.has(fieldName)) {
                object.add(fieldName, initial);
            }
        }
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        for (JsonElement row : rows) {
            function.apply(new DynamicRealmObject(row.getAsJsonObject()));
        }
        return this;
    }

    /** The rows keep their values; the stored JSON holds no key index to drop. */
    public RealmObjectSchema removePrimaryKey() {
        return this;
    }
}

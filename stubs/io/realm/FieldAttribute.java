// Stand-in for Realm's FieldAttribute.
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}

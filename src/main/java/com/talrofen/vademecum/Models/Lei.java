/*
 * Realm model stored as Lei, holding only a checked flag.
 */
package com.talrofen.vademecum.Models;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

/** A text in the schema of older versions (Lei), only counted after a restore. */
@RealmClass(name = "Lei")
public class Lei extends RealmObject {
    private boolean checked;

}

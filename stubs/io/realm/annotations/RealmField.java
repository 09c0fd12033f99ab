// Stand-in for Realm's @RealmField: the name a field is stored and queried under.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RealmField {
    /**
     * Required here; Realm gives it a default.
     */
    String name();
}

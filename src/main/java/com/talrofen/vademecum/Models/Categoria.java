package com.talrofen.vademecum.Models;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

/** A text category, stored as Categoria; status and order are both its ordem. */
@RealmClass(name = "Categoria")
public class Categoria extends RealmObject {
    @RealmField(name = "titulo")
    private String key;
    @RealmField(name = "categoria")
    private String value;
    @RealmField(name = "id")
    private String name;
    @RealmField(name = "ativo")
    private boolean enabled;
    @RealmField(name = "ordem")
    private int order;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setStatus(int order) {
        this.order = order;
    }
}

package com.talrofen.vademecum.Models;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

/** A bookmark (ponto) in a text, stored as Ponto; level is the text id. */
@RealmClass(name = "Ponto")
public class Ponto extends RealmObject {
    @RealmField(name = "titulo")
    private String text;
    @RealmField(name = "paragrafo")
    private String extra;
    @RealmField(name = "leiID")
    private int level;
    @RealmField(name = "identificador")
    private String label;
    @RealmField(name = "data")
    private long timestamp;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

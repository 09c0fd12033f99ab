/*
 * Realm model for one received message. The stored column names come from @RealmField and differ
 * from the Java names: title is stored as titulo, read as seen, createdAt as received_date.
 * Getters and setters simply read and write the fields, with no defaults or checks.
 */
package com.talrofen.vademecum.Models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

/** A message shown in Alertas, stored as Alerta. */
@RealmClass(name = "Alerta")
public class NotificationItem extends RealmObject {
    /**
     * id is the primary key, so Realm keeps at most one stored item per id.
     */
    @PrimaryKey
    private String id;
    @RealmField(name = "titulo")
    private String title;
    @RealmField(name = "mensagem")
    private String message;
    @RealmField(name = "topico")
    private String category;
    /**
     * setRead changes only this flag; seenAt is a separate field that the caller sets on its own.
     */
    @RealmField(name = "seen")
    private boolean read;
    /**
     * seenAt has a setter but no getter in this class.
     */
    @RealmField(name = "seen_date")
    private long seenAt;
    /**
     * All three times are plain longs; this class never fills them itself.
     */
    @RealmField(name = "sent_date")
    private long sentTime;
    @RealmField(name = "received_date")
    private long createdAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setSeenAt(long seenAt) {
        this.seenAt = seenAt;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}

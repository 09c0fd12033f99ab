/*
 * Marker event with an explicit public constructor and no fields.
 */
package com.talrofen.vademecum.events;

/**
 * Holds no state; only its type can tell instances apart.
 */
public class SyncRequestEvent {

    public SyncRequestEvent(){}

}

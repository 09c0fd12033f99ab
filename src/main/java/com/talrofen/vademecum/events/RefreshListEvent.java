/*
 * Marker event whose public no-argument constructor lets any code create it.
 */
package com.talrofen.vademecum.events;

/**
 * No fields; an instance differs from others only by its type.
 */
public class RefreshListEvent {

    public RefreshListEvent(){ }

}

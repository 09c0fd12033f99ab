/*
 * Marker event that signals by its type alone and carries no data.
 */
package com.talrofen.vademecum.events;

/**
 * Stateless type; every instance is interchangeable with any other.
 */
public class TutorialFinishedEvent {

    public TutorialFinishedEvent(){ }

}

package com.talrofen.vademecum.events;

/**
 * Stateless type; every instance is interchangeable with any other.
 */
public class Sentinel {

    public Sentinel(){ }

}

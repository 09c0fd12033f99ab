/*
 * Carries a key and a color string, both public and changeable after construction, with no format
 * check on the color.
 */
package com.talrofen.vademecum.events;

/**
 * Constructor arguments always replace both empty-string defaults, nulls included.
 */
public class ColorChosenEvent {
    public String key = "";

    public String color = "";

    public ColorChosenEvent(String key, String color) {
        this.key = key;
        this.color = color;
    }
}

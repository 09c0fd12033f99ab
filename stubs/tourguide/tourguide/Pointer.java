// Stand-in for TourGuide's Pointer: the marker a step may draw on its target; the list tutorial uses none.
package tourguide.tourguide;

/**
 * Empty, unlike TourGuide's Pointer with its colour and gravity setters.
 */
public class Pointer {
}

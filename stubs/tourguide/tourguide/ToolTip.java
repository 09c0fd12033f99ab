// Stand-in for TourGuide's ToolTip: the title and text shown by a step, and where beside its target.
package tourguide.tourguide;

/**
 * Fewer setters than TourGuide's ToolTip: no colours, shadow or animation.
 */
public class ToolTip {
    String title;
    String description;
    int gravity = android.view.Gravity.BOTTOM;

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}

// Stand-in for TourGuide's Overlay: the shade over the screen with a hole around the step's target.
package tourguide.tourguide;

import android.view.View;
import android.view.animation.Animation;

/**
 * Unlike TourGuide's Overlay, there is no setBackgroundColor, and the shade colour is fixed in
 * ChainTourGuide.
 */
public class Overlay {
    public enum Style { Circle, Rectangle }

    Style style = Style.Circle;
    Animation enterAnimation;
    Animation exitAnimation;
    boolean disableClickThroughHole;
    View.OnClickListener onClickListener;

    public Overlay setStyle(Style style) {
        this.style = style;
        return this;
    }

    public Overlay setEnterAnimation(Animation animation) {
        this.enterAnimation = animation;
        return this;
    }

    public Overlay setExitAnimation(Animation animation) {
        this.exitAnimation = animation;
        return this;
    }

    public Overlay disableClickThroughHole(boolean disable) {
        this.disableClickThroughHole = disable;
        return this;
    }

    public Overlay setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }
}

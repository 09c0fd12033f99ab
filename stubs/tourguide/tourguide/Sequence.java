// Stand-in for TourGuide's Sequence: the steps played one after another, and what moves to the next.
package tourguide.tourguide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Sequence {
    public enum ContinueMethod { Click, OverlayListener }

    final List<ChainTourGuide> steps;
    final ContinueMethod continueMethod;

    private Sequence(SequenceBuilder builder) {
        steps = builder.steps;
        continueMethod = builder.continueMethod;
    }

    /**
     * TourGuide's SequenceBuilder also has setDefaultOverlay, which this one lacks, so only each
     * step's own Overlay is used.
     */
    public static class SequenceBuilder {
        private final List<ChainTourGuide> steps = new ArrayList<>();
        private ContinueMethod continueMethod = ContinueMethod.Click;

        public SequenceBuilder add(ChainTourGuide... steps) {
            this.steps.addAll(Arrays.asList(steps));
            return this;
        }

        /** No step here draws a pointer. */
        public SequenceBuilder setDefaultPointer(Pointer pointer) {
            return this;
        }

        public SequenceBuilder setContinueMethod(ContinueMethod continueMethod) {
            this.continueMethod = continueMethod;
            return this;
        }

        public Sequence build() {
            return new Sequence(this);
        }
    }
}

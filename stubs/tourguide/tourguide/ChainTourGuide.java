// Stand-in for TourGuide's ChainTourGuide: shades the screen around each step's target and shows its text, step by step.
package tourguide.tourguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ChainTourGuide {

    private final Activity activity;
    private ToolTip toolTip;
    private Overlay overlay;
    private View target;
    private Sequence sequence;
    private int current = -1;
    private FrameLayout shown;

    private ChainTourGuide(Activity activity) {
        this.activity = activity;
    }

    public static ChainTourGuide init(Activity activity) {
        return new ChainTourGuide(activity);
    }

    public ChainTourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public ChainTourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    /** Keeps the target; the step shows when its sequence reaches it. */
    public ChainTourGuide playLater(View target) {
        this.target = target;
        return this;
    }

    public ChainTourGuide playInSequence(Sequence sequence) {
        this.sequence = sequence;
        next();
        return this;
    }

    /** Takes the current step off the screen and shows the following one, if any. */
    public void next() {
        if (shown != null) {
            ChainTourGuide step = sequence.steps.get(current);
            if (step.overlay != null && step.overlay.exitAnimation != null) {
                shown.startAnimation(step.overlay.exitAnimation);
            }
            ((ViewGroup) shown.getParent()).removeView(shown);
            shown = null;
        }
        current++;
        if (sequence != null && current < sequence.steps.size()) {
            final ChainTourGuide step = sequence.steps.get(current);
            if (step.target.getWidth() > 0 && step.target.getWindowToken() != null) {
                shown = show(step);
            } else {
                // As TourGuide does, a target not laid out yet is waited for before its step shows.
                step.target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        step.target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        shown = show(step);
                    }
                });
            }
        }
    }

    private FrameLayout show(final ChainTourGuide step) {
        Context context = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] location = new int[2];
        step.target.getLocationInWindow(location);
        final RectF hole = new RectF(location[0], location[1],
                location[0] + step.target.getWidth(), location[1] + step.target.getHeight());
        final Overlay overlay = step.overlay != null ? step.overlay : new Overlay();

        FrameLayout layer = new FrameLayout(context);
        View shade = new ShadeView(context, hole, overlay.style);
        shade.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean inHole = hole.contains(event.getX(), event.getY());
                if (inHole && !overlay.disableClickThroughHole) {
                    return false;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
                return true;
            }
        });
        shade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sequence.continueMethod == Sequence.ContinueMethod.OverlayListener && overlay.onClickListener != null) {
                    overlay.onClickListener.onClick(v);
                } else {
                    next();
                }
            }
        });
        layer.addView(shade, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (step.toolTip != null) {
            TextView text = new TextView(context);
            // Title and text share one plain black-on-white TextView here, while TourGuide draws
            // its own styled tooltip.
            text.setText(step.toolTip.title + "\n" + step.toolTip.description);
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(Color.WHITE);
            text.setPadding(32, 24, 32, 24);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Horizontal gravity is taken against the screen edges here, while TourGuide places
            // the tooltip relative to the target.
            params.gravity = step.toolTip.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            if ((step.toolTip.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
                params.gravity |= Gravity.BOTTOM;
                params.bottomMargin = decor.getHeight() - (int) hole.top;
            } else {
                params.topMargin = (int) hole.bottom;
            }
            layer.addView(text, params);
        }
        decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (overlay.enterAnimation != null) {
            layer.startAnimation(overlay.enterAnimation);
        }
        return layer;
    }

    private static class ShadeView extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF hole;
        private final Overlay.Style style;

        ShadeView(Context context, RectF hole, Overlay.Style style) {
            super(context);
            this.hole = hole;
            this.style = style;
            paint.setColor(Color.argb(0xAA, 0, 0, 0));
            setClickable(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (style == Overlay.Style.Rectangle) {
                path.addRect(hole, Path.Direction.CW);
            } else {
                float radius = Math.max(hole.width(), hole.height()) / 2f;
                path.addCircle(hole.centerX(), hole.centerY(), radius, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }
    }
}

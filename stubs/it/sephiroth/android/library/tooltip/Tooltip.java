// Stand-in for target-tooltip 1.3: a text bubble in a PopupWindow by its anchor, dismissed as its close policy says.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class Tooltip {

    /** Only below the anchor is drawn here. */
    public enum Gravity { BOTTOM }

    public interface TooltipView {
        void show();

        void hide();
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipPopup(context, builder);
    }

    public static class ClosePolicy {
        boolean insideClose;
        boolean insideConsume;
        boolean outsideClose;
        boolean outsideConsume;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            insideClose = close;
            insideConsume = consume;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            outsideClose = close;
            outsideConsume = consume;
            return this;
        }
    }

    /** Speeds of the floating motion; this stand-in shows the bubble still. */
    public static class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
    }

    public static class Builder {
        View anchor;
        ClosePolicy closePolicy = new ClosePolicy();
        long closeAfter;
        long activateDelay;
        long showDelay;
        CharSequence text;
        int maxWidth;
        boolean arrow;

        /**
         * The id is dropped here, where the library keeps it as the tooltip's id.
         */
        public Builder(int id) {
        }

        /**
         * Gravity is ignored; the popup always drops below the anchor.
         */
        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            this.closePolicy = policy;
            this.closeAfter = milliseconds;
            return this;
        }

        public Builder activateDelay(long milliseconds) {
            this.activateDelay = milliseconds;
            return this;
        }

        public Builder showDelay(long milliseconds) {
            this.showDelay = milliseconds;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            this.arrow = arrow;
            return this;
        }

        /** The bubble shades nothing here. */
        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    static class TooltipPopup implements TooltipView {
        private final Builder builder;
        private final PopupWindow popup;
        private long shownAt;

        TooltipPopup(Context context, Builder builder) {
            this.builder = builder;
            // Colors, padding and corner radius are fixed here; the library reads them from a
            // style.
            int dark = Color.rgb(0x30, 0x30, 0x30);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            // The arrow is a text glyph stacked above the bubble, unlike the library, which draws
            // it into the bubble's outline.
            TextView arrow = new TextView(context);
            arrow.setText("\u25B2");
            arrow.setTextColor(dark);
            TextView text = new TextView(context);
            text.setText(builder.text);
            text.setTextColor(Color.WHITE);
            text.setPadding(24, 16, 24, 16);
            if (builder.maxWidth > 0) {
                text.setMaxWidth(builder.maxWidth);
            }
            GradientDrawable bubble = new GradientDrawable();
            bubble.setColor(dark);
            bubble.setCornerRadius(12);
            text.setBackground(bubble);
            if (builder.arrow) {
                content.addView(arrow);
            }
            content.addView(text);
            // A PopupWindow carries the bubble here; the library adds its own view to the
            // activity's window.
            popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(true);
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onTouchEvent(event);
                }
            });
        }

        /** Touches count only after the activate delay; inside and outside each follow their policy. */
        private boolean onTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            boolean outside = action == MotionEvent.ACTION_OUTSIDE;
            if (!outside && action != MotionEvent.ACTION_DOWN) {
                return false;
            }
            if (System.currentTimeMillis() - shownAt < builder.activateDelay) {
                return true;
            }
            boolean close = outside ? builder.closePolicy.outsideClose : builder.closePolicy.insideClose;
            boolean consume = outside ? builder.closePolicy.outsideConsume : builder.closePolicy.insideConsume;
            if (close) {
                hide();
            }
            return consume || close;
        }

        @Override
        public void show() {
            final View anchor = builder.anchor;
            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (anchor.getWindowToken() == null) {
                        return;
                    }
                    shownAt = System.currentTimeMillis();
                    popup.showAsDropDown(anchor);
                    if (builder.closeAfter > 0) {
                        anchor.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hide();
                            }
                        }, builder.closeAfter);
                    }
                }
            }, builder.showDelay);
        }

        @Override
        public void hide() {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
    }
}

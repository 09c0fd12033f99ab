/*
 * Reserves space for, and draws, a theme-supplied divider between the items of a RecyclerView that
 * uses a LinearLayoutManager. getItemOffsets and onDrawOver have to agree on which items get a
 * divider. With skipFirstItem false, the first adapter item gets neither an offset nor a divider.
 * Every other item gets one divider thickness on its leading edge: the top for vertical lists and
 * the left for horizontal ones. Without a theme drawable, both methods add nothing.
 */
package com.talrofen.vademecum.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Divider item decoration class for <code>RecyclerView</code> widget.
 * It can be used in any list with few lines of code.
 * <p>
 * This class supports both horizontal and vertical orientation of <code>LinearLayoutManager</code>,
 * and sets divider automatically based on this value.
 * <p>
 * Usage code:
 * <pre>
 *     mRecyclerView.addItemDecoration(new ListDividerDecoration(this, null));
 * </pre>
 * <p>
 * You can customize divider by changing <code>android:listDivider</code> attribute in current theme.
 * Also you can pass other AttributeSet in constructor.
 * </p>
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;                   // Divider drawable object
    /**
     * When false, onDrawOver skips children at adapter position 0 or below; when true, it draws a
     * divider for every child.
     */
    private boolean skipFirstItem = false;      // Flag that shows, whether we should draw divider over the first item
    /**
     * Read only in onDrawOver; when true, one more divider is drawn just past the last attached
     * child.
     */
    private boolean drawLastDivider = false;    // Flag that shows, whether we should draw divider below the last item

    /**
     * Class constructor.<br>
     * Obtains divider drawable from <code>android:listDivider</code> theme attribute
     *
     * @param context The context current context
     * @param attrs   The resource attributes
     */
    public ListDividerDecoration(Context context, AttributeSet attrs) {
        // With a null attrs the attribute comes from the context's theme. A theme without
        // listDivider leaves divider null, which turns off both offsets and drawing.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        // The TypedArray must be recycled once read; the drawable already taken from it stays
        // usable.
        a.recycle();
    }

    /**
     * Getting divider offsets.
     * Every item except the first one gets an offset of the divider size.
     *
     * @param outRect The rect object for output
     * @param view    Item view
     * @param parent  Parent <code>RecyclerView</code>
     * @param state   <code>RecyclerView</code> state
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // We can return without any offset if no divider was specified
        if (divider == null)
            return;

        // No offset for the first item
        if (parent.getChildAdapterPosition(view) < 1)
            return;

        // Positions below 1 include NO_POSITION (-1) for detached views, so those get no offset
        // either. Example: in a vertical list with a 2 px divider, item 3 gets outRect.top = 2,
        // opening a 2 px gap above it.
        if (getListOrientation(parent) == LinearLayoutManager.VERTICAL) {
            // For vertical orientation, just use divider height value
            outRect.top = divider.getIntrinsicHeight();
        } else {
            outRect.left = divider.getIntrinsicWidth();
        }
    }

    /**
     * Drawing divider objects over the list items.
     *
     * @param c      Canvas component
     * @param parent Parent <code>RecyclerView</code>
     * @param state  <code>RecyclerView</code> state
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // First, checking whether divider field is set. If not, just use default behavior
        if (divider == null) {
            super.onDrawOver(c, parent, state);
            return;
        }

        // Only two bounds change per child. Vertical lists fix left and right to the padded width;
        // horizontal lists fix top and bottom to the padded height.
        int left = 0, top = 0, right = 0, bottom = 0, size;
        int orientation = getListOrientation(parent);
        int childCount = parent.getChildCount();

        if (orientation == LinearLayoutManager.VERTICAL) {
            size = divider.getIntrinsicHeight();
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
        } else {
            size = divider.getIntrinsicWidth();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        // Goes over attached children only, so items scrolled off screen are never drawn.
        for (int i = 0; i < childCount; i++) {

            View child = parent.getChildAt(i);
            // Only the first item of the adapter has no offset to draw in (see getItemOffsets)
            if (!skipFirstItem && parent.getChildAdapterPosition(child) < 1)
                continue;
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (orientation == LinearLayoutManager.VERTICAL) {
                // Example: vertical list, divider 2 px, child top 120 with topMargin 8, giving
                // bounds from top 112 to bottom 114 across the padded width.
                top = child.getTop() - params.topMargin;
                bottom = top + size;
            } else { // RecyclerView.HORIZONTAL
                left = child.getLeft() - params.leftMargin;
                right = left + size;
            }

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

        // Draw divider below last item if this flag set
        if (drawLastDivider && childCount > 0) {
            // Uses the attached child with the highest index, which need not be the adapter's last
            // item.
            View child = parent.getChildAt(childCount - 1);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (orientation == LinearLayoutManager.VERTICAL) {
                top = child.getBottom() + params.bottomMargin;
                bottom = top + size;
            } else { // RecyclerView.HORIZONTAL
                left = child.getRight() + params.rightMargin;
                right = left + size;
            }

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

    }

    /**
     * Helper method to get current orientation of <code>LinearLayoutManager</code>
     *
     * @param parent Container root view
     * @return Orientation as integer, 1 = VERTICAL, 0 = HORIZONTAL
     */
    private int getListOrientation(RecyclerView parent) {
        // Checking whether LinearLayoutManager is used
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager))
            throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");

        // GridLayoutManager extends LinearLayoutManager, so it passes the check. Any other manager
        // makes onDrawOver throw IllegalStateException, and getItemOffsets too for items past the
        // first, whenever a divider is set.
        return ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
    }

}

// Stand-in for BottomSheetBuilder: a bottom sheet dialog listing a menu resource's visible items, taps handed to the listener.
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;

public class BottomSheetBuilder {

    public static final int MODE_LIST = 0;

    private final Context context;
    private boolean expandOnStart;
    private int backgroundColor;
    private BottomSheetItemClickListener itemClickListener;
    private Menu menu;

    /**
     * The coordinator layout is ignored here; the library keeps it to place the sheet inside that
     * layout, while this stub builds dialogs only.
     */
    public BottomSheetBuilder(Context context, CoordinatorLayout coordinatorLayout) {
        this.context = context;
    }

    /** Only the list mode is drawn here. */
    public BottomSheetBuilder setMode(int mode) {
        return this;
    }

    public BottomSheetBuilder expandOnStart(boolean expand) {
        this.expandOnStart = expand;
        return this;
    }

    public BottomSheetBuilder setBackgroundColor(int colorRes) {
        this.backgroundColor = colorRes;
        return this;
    }

    public BottomSheetBuilder setItemClickListener(BottomSheetItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public BottomSheetBuilder setMenu(int menuRes) {
        PopupMenu holder = new PopupMenu(context, new View(context));
        holder.getMenuInflater().inflate(menuRes, holder.getMenu());
        this.menu = holder.getMenu();
        return this;
    }

    /**
     * Returns a plain BottomSheetDialog of text rows with fixed padding, where the library returns
     * its own BottomSheetMenuDialog built from its item layouts.
     */
    public BottomSheetDialog createDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        if (backgroundColor != 0) {
            list.setBackgroundColor(ContextCompat.getColor(context, backgroundColor));
        }
        TypedValue selectable = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, selectable, true);
        for (int i = 0; menu != null && i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setCompoundDrawablePadding(48);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setPadding(48, 36, 48, 36);
            row.setBackgroundResource(selectable.resourceId);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onBottomSheetItemClick(item);
                    }
                }
            });
            list.addView(row);
        }
        dialog.setContentView(list);
        if (expandOnStart) {
            BottomSheetBehavior.from((View) list.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        return dialog;
    }
}

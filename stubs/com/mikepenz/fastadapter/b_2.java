// Stand-in for the adapter that the fastadapter fragment c_2 notifies: RecyclerView's notifications.
package com.mikepenz.fastadapter;

import android.support.v7.widget.RecyclerView;

public abstract class b_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Whether selections are kept by position. */
    public abstract boolean a();

    /** Clears the selection. */
    public abstract void c();

    /** Collapses expanded items, notifying or not. */
    public abstract void f(boolean notify);

    /** Items that come before the adapter with the given order. */
    public abstract int e(int order);

    /** Items that come before the given position's adapter. */
    public abstract int f(int position);

    public void a(int position, int count) {
        notifyItemRangeInserted(position, count);
    }

    public void b(int position, int count) {
        notifyItemRangeRemoved(position, count);
    }

    public void c(int position, int count) {
        notifyItemRangeChanged(position, count);
    }

    public void f() {
        notifyDataSetChanged();
    }

    public void l(int position) {
        notifyItemChanged(position);
    }
}

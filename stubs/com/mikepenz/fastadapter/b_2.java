// Stand-in for the adapter that the fastadapter fragment c_2 notifies: RecyclerView's notifications.
package com.mikepenz.fastadapter;

import android.support.v7.widget.RecyclerView;

public abstract class b_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Whether selections are kept by position. */
    public abstract boolean isPositionBasedStateManagement();

    /** Clears the selection. */
    public abstract void deselect();

    /** Collapses expanded items, notifying or not. */
    public abstract void collapse(boolean notify);

    /** Items that come before the adapter with the given order. */
    public abstract int getPreItemCountByOrder(int order);

    /** Items that come before the given position's adapter. */
    public abstract int getPreItemCount(int position);

    public void notifyAdapterItemRangeInserted(int position, int count) {
        notifyItemRangeInserted(position, count);
    }

    public void notifyAdapterItemRangeRemoved(int position, int count) {
        notifyItemRangeRemoved(position, count);
    }

    public void notifyAdapterItemRangeChanged(int position, int count) {
        notifyItemRangeChanged(position, count);
    }

    public void notifyAdapterDataSetChanged() {
        notifyDataSetChanged();
    }

    public void notifyAdapterItemChanged(int position) {
        notifyItemChanged(position);
    }
}

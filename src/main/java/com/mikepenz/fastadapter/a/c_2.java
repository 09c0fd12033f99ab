package com.mikepenz.fastadapter.a;

import android.widget.Filter;

import com.mikepenz.fastadapter.g;
import com.mikepenz.fastadapter.h;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter which manages a list of items, optionally sorted and filtered.
 */
public class c_2<Item extends g> extends com.mikepenz.fastadapter.a_2<Item> implements h<Item> {
    // comparator used to sort the items, if set
    protected Comparator<Item> comparator;
    // the listener which is informed once the filter is finished
    protected ItemFilterListener itemFilterListener;
    // the filter predicate which is used to perform the filtering
    private h.Predicate<Item> filterPredicate;
    // the filter used to perform the actual filtering
    private Filter itemFilter = new ItemFilter();
    // the internal list to keep track of all items
    private List<Item> items = new ArrayList<>();
    // whether items are validated before they are added
    private boolean validateItems = true;

    /**
     * @return the size of this adapter
     */
    @Override
    public int getAdapterItemCount() {
        return items.size();
    }

    /**
     * @return the adapter items
     */
    @Override
    public List<Item> getAdapterItems() {
        // Returns the live internal list, not a copy; edits through it skip the notifications the
        // other methods send.
        return items;
    }

    /**
     * These interface entry points forward to the named methods below; a(List) goes to the copying
     * setNewList(), not to set(List).
     */
    @Override
    public h a(int position, int itemCount) {
        return removeRange(position, itemCount);
    }

    @Override
    public h a(int position, List items) {
        return add(position, items);
    }

    @Override
    public h a(List items) {
        return setNewList(items);
    }

    @SuppressWarnings("unchecked")
    @Override
    public h a(g[] items) {
        return add((Item[]) items);
    }

    @Override
    public h e() {
        return clear();
    }

    /**
     * returns the global position regarding the pages and internal page size
     * we have our internal position (from 0 - item count) but if we have offsets from the pagination we need to know the global position
     *
     * @param position
     * @return the global position
     */
    @Override
    public int getGlobalPosition(int position) {
        return position + getFastAdapter().getPreItemCountByOrder(getOrder());
    }

    /**
     * @param position
     * @return the Item for a specific position.
     */
    @Override
    public Item getAdapterItem(int position) {
        return items.get(position);
    }

    /**
     * sets a new list of items to show and notifies the listener
     *
     * @param items
     * @return this
     */
    public c_2<Item> set(List<Item> items) {
        // Validation runs before any change and only while validateItems is true, which is the default.
        if (validateItems) {
            com.mikepenz.fastadapter.d.b_2.validate(items);
        }
        getFastAdapter().collapse(false);

        int newItemCount = items.size();
        int previousItemCount = this.items.size();
        int relativePosition = getFastAdapter().getPreItemCountByOrder(getOrder());

        // If the caller passes the internal list itself, clearing it first would empty both, so
        // the copy is skipped.
        if (items != this.items) {
            if (!this.items.isEmpty()) {
                this.items.clear();
            }
            this.items.addAll(items);
        }
        mapPossibleTypes(items);

        // Sorting happens after the copy, so the items' order can differ from the caller's list; the
        // notifications below use only counts.
        if (comparator != null) {
            Collections.sort(this.items, comparator);
        }
        // Example with relative position 0: 3 old and 5 new gives changed (0,3) then inserted (3,2);
        // 5 old and 2 new gives changed (0,2) then removed (2,3). Equal non-zero counts fall to the
        // data-set change, and 0 new with 0 old still sends removed (rel,0).
        if (newItemCount > previousItemCount) {
            if (previousItemCount > 0) {
                getFastAdapter().notifyAdapterItemRangeChanged(relativePosition, previousItemCount);
            }
            getFastAdapter().notifyAdapterItemRangeInserted(relativePosition + previousItemCount, newItemCount - previousItemCount);
        } else if (newItemCount > 0 && newItemCount < previousItemCount) {
            getFastAdapter().notifyAdapterItemRangeChanged(relativePosition, newItemCount);
            getFastAdapter().notifyAdapterItemRangeRemoved(relativePosition + newItemCount, previousItemCount - newItemCount);
        } else if (newItemCount == 0) {
            getFastAdapter().notifyAdapterItemRangeRemoved(relativePosition, previousItemCount);
        } else {
            getFastAdapter().notifyAdapterDataSetChanged();
        }
        return this;
    }

    /**
     * replaces all items with a copy of the given list and notifies the listener
     *
     * @param items
     * @return this
     */
    public c_2<Item> setNewList(List<Item> items) {
        if (validateItems) {
            com.mikepenz.fastadapter.d.b_2.validate(items);
        }
        // A fresh ArrayList, so later changes to the caller's list do not reach the adapter. Lists
        // returned by getAdapterItems() before this call no longer reflect the adapter.
        this.items = new ArrayList<>(items);
        mapPossibleTypes(this.items);

        if (comparator != null) {
            Collections.sort(this.items, comparator);
        }
        getFastAdapter().notifyAdapterDataSetChanged();
        return this;
    }

    /**
     * adds new items to the end of this adapters items
     *
     * @param items
     * @return this
     */
    @SafeVarargs
    public final c_2<Item> add(Item... items) {
        return add(Arrays.asList(items));
    }

    /**
     * adds new items to the end of this adapters items
     *
     * @param items
     * @return this
     */
    public c_2<Item> add(List<Item> items) {
        if (validateItems) {
            com.mikepenz.fastadapter.d.b_2.validate(items);
        }
        // Read before addAll so it marks where the appended items begin.
        int start = this.items.size();
        this.items.addAll(items);
        mapPossibleTypes(items);

        // With a comparator the appended items can land anywhere, so no single range describes
        // them and the no-argument call is made instead.
        if (comparator == null) {
            getFastAdapter().notifyAdapterItemRangeInserted(getFastAdapter().getPreItemCountByOrder(getOrder()) + start, items.size());
        } else {
            Collections.sort(this.items, comparator);
            getFastAdapter().notifyAdapterDataSetChanged();
        }
        return this;
    }

    /**
     * add new items at a given position
     *
     * @param position
     * @param items
     * @return this
     */
    public c_2<Item> add(int position, List<Item> items) {
        if (validateItems) {
            com.mikepenz.fastadapter.d.b_2.validate(items);
        }
        // A null or empty list changes nothing and sends no notice.
        if (items != null && items.size() > 0) {
            // position is global; subtracting the offset gives the index in the items. For example, with
            // an offset of 500, position 503 inserts at index 3. An index outside the items throws
            // IndexOutOfBoundsException.
            int insertPosition = position - getFastAdapter().getPreItemCountByOrder(getOrder());
            this.items.addAll(insertPosition, items);
            mapPossibleTypes(items);
            getFastAdapter().notifyAdapterItemRangeInserted(position, items.size());
        }
        return this;
    }

    /**
     * set a specific item at a given position
     *
     * @param position
     * @param item
     * @return this
     */
    public c_2<Item> set(int position, Item item) {
        if (validateItems) {
            com.mikepenz.fastadapter.d.b_2.validate(item);
        }
        // The index into the items is position minus getFastAdapter().getPreItemCount(position).
        items.set(position - getFastAdapter().getPreItemCount(position), item);
        registerTypeInstance(item);

        getFastAdapter().notifyAdapterItemChanged(position);
        return this;
    }

    /**
     * removes a range of items starting at the given position
     *
     * @param positionStart
     * @param itemCount
     * @return this
     */
    public c_2<Item> removeRange(int positionStart, int itemCount) {
        int size = items.size();
        int offset = getFastAdapter().getPreItemCount(positionStart);
        // Clamped so removal never runs past the end. With size 10, offset 0, start 8 and count 5,
        // it removes 2.
        int loops = Math.min(itemCount, size - positionStart + offset);

        for (int i = 0; i < loops; i++) {
            // The same index each time, because every removal shifts the later items down.
            items.remove(positionStart - offset);
        }

        // Reports loops, the number actually removed, not the requested itemCount.
        getFastAdapter().notifyAdapterItemRangeRemoved(positionStart, loops);
        return this;
    }

    /**
     * removes all items.
     *
     * @return this
     */
    public c_2<Item> clear() {
        // Size is read before clear so the removal notice carries the old count.
        int size = items.size();
        items.clear();
        getFastAdapter().notifyAdapterItemRangeRemoved(getFastAdapter().getPreItemCountByOrder(getOrder()), size);
        return this;
    }

    /**
     * a filter which is used to filter this adapter with the given filter predicate
     */
    public class ItemFilter extends Filter {
        //the original items (so we can filter multiple times)
        private List<Item> originalItems;
        //the last constraint which was used
        private CharSequence constraint;

        /**
         * Android's Filter calls this on a worker thread and publishResults on the UI thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (c_2.this.getFastAdapter().isPositionBasedStateManagement()) {
                c_2.this.getFastAdapter().deselect();
            }
            c_2.this.getFastAdapter().collapse(false);
            this.constraint = constraint;

            //save all original items
            if (originalItems == null) {
                // The snapshot is taken only on the first pass, so repeated filters work on the
                // original items, not on a previous result.
                originalItems = new ArrayList<>(c_2.this.items);
            }

            FilterResults results = new FilterResults();
            // An empty constraint hands back the snapshot and drops it, so the next filter takes a
            // new snapshot of the current items.
            if (constraint == null || constraint.length() == 0) {
                //if we have no constraint or the size is 0 return the original list
                results.values = originalItems;
                results.count = originalItems.size();

                //reset the original items as we no longer need them without a filter
                originalItems = null;
            } else {
                //now we know we have to work with the filter
                List<Item> filteredItems = new ArrayList<>();
                if (c_2.this.filterPredicate != null) {
                    //keep only the items the predicate does not reject
                    for (Item item : originalItems) {
                        // A predicate returning true drops the item; only items it returns false
                        // for are kept.
                        if (!c_2.this.filterPredicate.filter(item, constraint)) {
                            filteredItems.add(item);
                        }
                    }
                } else {
                    // Without a predicate the live list itself is returned; publishResults then
                    // passes the items back into set(List), which skips the copy.
                    filteredItems = c_2.this.items;
                }

                results.values = filteredItems;
                results.count = filteredItems.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Null values skip the update, but the listener below is still informed.
            if (results.values != null) {
                // set all filtered items as new list
                c_2.this.set((List<Item>) results.values);
            }

            //inform our listener
            if (c_2.this.itemFilterListener != null) {
                c_2.this.itemFilterListener.itemsFiltered();
            }
        }
    }

    /**
     * callback invoked once the filter results have been published
     */
    public interface ItemFilterListener {
        void itemsFiltered();
    }

    /**
     * Fixed at 500 for every instance; getGlobalPosition(int) and the insert and clear paths pass it into the
     * offset lookup.
     */
    @Override
    public int getOrder() {
        return 500;
    }
}

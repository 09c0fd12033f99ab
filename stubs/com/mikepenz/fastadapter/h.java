// Stand-in for the item-adapter interface that the fastadapter fragment c_2 implements.
package com.mikepenz.fastadapter;

import java.util.List;

public interface h<Item extends g> {

    int getAdapterItemCount();

    List<Item> getAdapterItems();

    h a(int position, int itemCount);

    h a(int position, List items);

    h a(List items);

    h a(g[] items);

    h e();

    int getGlobalPosition(int position);

    Item getAdapterItem(int position);

    int getOrder();

    /** Filter predicate: true drops the item. */
    interface Predicate<Item extends g> {
        boolean filter(Item item, CharSequence constraint);
    }
}

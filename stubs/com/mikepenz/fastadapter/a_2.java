// Stand-in for the abstract adapter that the fastadapter fragment c_2 extends.
package com.mikepenz.fastadapter;

public abstract class a_2<Item extends g> {

    private b_2 adapter;

    public a_2<Item> withFastAdapter(b_2 adapter) {
        this.adapter = adapter;
        return this;
    }

    public b_2 getFastAdapter() {
        return adapter;
    }

    public void mapPossibleTypes(Iterable<Item> items) {
        for (Item item : items) {
            registerTypeInstance(item);
        }
    }

    /** Items need no registration here. */
    public void registerTypeInstance(Item item) {
    }
}

// Stand-in for the abstract adapter that the fastadapter fragment c_2 extends.
package com.mikepenz.fastadapter;

public abstract class a_2<Item extends g> {

    private b_2 adapter;

    public a_2<Item> a(b_2 adapter) {
        this.adapter = adapter;
        return this;
    }

    public b_2 a() {
        return adapter;
    }

    public void a(Iterable<Item> items) {
        for (Item item : items) {
            a(item);
        }
    }

    /** Items need no registration here. */
    public void a(Item item) {
    }
}

// Stand-in for the item check that the fastadapter fragment c_2 runs before adding items.
package com.mikepenz.fastadapter.d;

import com.mikepenz.fastadapter.g;

import java.util.List;

public final class b_2 {

    private b_2() {
    }

    public static void validate(List<? extends g> items) {
        for (g item : items) {
            validate(item);
        }
    }

    public static void validate(g item) {
        if (item == null) {
            throw new IllegalArgumentException("null item");
        }
    }
}

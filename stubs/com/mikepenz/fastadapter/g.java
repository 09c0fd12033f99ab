// Stand-in for the item type of the fastadapter fragment c_2 (no served package has these names).
package com.mikepenz.fastadapter;

public interface g {
}

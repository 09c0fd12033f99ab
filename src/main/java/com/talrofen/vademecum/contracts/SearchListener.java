package com.talrofen.vademecum.contracts;

public interface SearchListener {
    void onSearchOpened();

    void onSearchClosed();

    /**
     * type is a plain int; the interface defines no allowed values.
     */
    void setFilter(int type);

    void applyTags(String[] tags);
}

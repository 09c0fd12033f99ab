package com.talrofen.vademecum.contracts;

import java.util.List;

public interface ListSelection {
    void setTag(String tag);

    void setSelected(List<Integer> pos);

    void clearAll();

    /**
     * height arrives as a String, not a number.
     */
    void showSearchResult(String filterKey, String headerTitle, String fullContent, String height);
}

package com.talrofen.vademecum.contracts;

public interface BookmarkView {
    /**
     * Name and page number are passed together; the interface stores neither.
     */
    void markPage(String name, int currentPage);
}

package com.talrofen.vademecum.contracts;

/**
 * Most methods are commands; isDrawerOpen, getSelectedTab and isSearching are the only ones that
 * report state back.
 */
public interface MainView {
    void setHeader(String header);

    void clearSelection();

    boolean isDrawerOpen();

    void hideDrawer();

    void openCategory(String category);

    void openText(String textId);

    void searchFor(String name);

    void showDrawer();

    void addBookmark(String name, String url, String text);

    void addNote(String name, String text);

    void filterBy(String type);

    int getSelectedTab();

    void openLaw(String law);

    void notifyChanged();

    void reloadData();

    void showEmptyState();

    void hideEmptyState();

    void setTitleFilter(String filter);

    /**
     * Note the argument order: y comes before x.
     */
    void scrollTo(int y, int x);

    void showSearch();

    boolean isSearching();

    void setSubtitle(String subtitle);

    void onBack();

    void hideKeyboard();
}

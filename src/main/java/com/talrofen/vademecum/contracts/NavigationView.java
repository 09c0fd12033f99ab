package com.talrofen.vademecum.contracts;

/**
 * Each request returns nothing, so the caller gets no result or confirmation back.
 */
public interface NavigationView {
    void goBack();

    void navigateTo(int id);

    void goHome();
}

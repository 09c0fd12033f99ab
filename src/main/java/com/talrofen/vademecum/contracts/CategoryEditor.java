/*
 * Category edit commands: moves take the categoria value, while rename and delete take the id.
 */
package com.talrofen.vademecum.contracts;

/**
 * Commands only, with no getters, so values flow one way into the editor.
 */
public interface CategoryEditor {
    void moveCategoryUp(String categoria);

    void renameCategory(String id);

    void deleteCategory(String id);

    void moveCategoryDown(String categoria);
}

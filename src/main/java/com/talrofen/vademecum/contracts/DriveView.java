/*
 * Callbacks a view implements to show Drive file lists, loading state and list errors, and to
 * handle file selection or deletion.
 */
package com.talrofen.vademecum.contracts;

import com.google.api.services.drive.model.File;

import java.util.List;

public interface DriveView {
    void showFiles(List<File> files);

    void showLoading();

    void hideLoading();

    void onFileSelected(File file);

    void onDeleteRequested(File file);

    void showListError(int error);
}

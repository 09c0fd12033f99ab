package com.talrofen.vademecum.contracts;

import com.google.api.services.drive.model.File;

public interface FileListView {
    /**
     * File here is the Google Drive API model, not java.io.File.
     */
    void showFile(File file);

    void selectItem(int position);

    void refresh();
}

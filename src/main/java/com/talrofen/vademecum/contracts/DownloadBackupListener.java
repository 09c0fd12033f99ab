/*
 * Callbacks for a backup download; the finish call also tells whether the download was a zip
 * archive.
 */
package com.talrofen.vademecum.contracts;

/**
 * The interface sets no range for the percent; rendering and bounds are left to the
 * implementer.
 */
public interface DownloadBackupListener {
    void onDownloadProgress(int percent);

    void onDownloadFinished(int result, boolean zipArchive);

    void onDownloadStarted();
}

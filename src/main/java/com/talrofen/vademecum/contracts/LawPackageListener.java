/*
 * Callbacks for a law package download, with cancel separate from finish; progress arrives as a
 * string array.
 */
package com.talrofen.vademecum.contracts;

public interface LawPackageListener {
    void onDownloadStarted();

    void onDownloadCancelled();

    /**
     * result is a plain int; the interface defines no allowed values.
     */
    void onDownloadFinished(int result);

    void onDownloadProgress(String[] progress);
}

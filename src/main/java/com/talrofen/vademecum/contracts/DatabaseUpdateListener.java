/*
 * Callbacks for a database update's start, progress and end; progress arrives as three strings,
 * not numbers.
 */
package com.talrofen.vademecum.contracts;

public interface DatabaseUpdateListener {
    void onUpdateProgress(String total, String current, String message);

    /**
     * Called for every outcome; status is one of SyncTask's STATUS_ codes and report is the task's
     * log.
     */
    void onUpdateFinished(int status, String report);

    void onUpdateStarted();
}

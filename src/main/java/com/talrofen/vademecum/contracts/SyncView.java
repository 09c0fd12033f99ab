package com.talrofen.vademecum.contracts;

/**
 * Three ending callbacks exist; nothing here enforces that only one of them follows onSyncStarted.
 */
public interface SyncView {
    void onSyncStarted();

    void onSyncError(String reason);

    void onSyncFinished();

    void onSyncCancelled();
}

package com.talrofen.vademecum.contracts;

/**
 * No callback takes an argument, so the implementer tracks the current position itself.
 */
public interface ReaderCallbacks {
    void onNext();

    void onPrevious();

    void onClose();
}

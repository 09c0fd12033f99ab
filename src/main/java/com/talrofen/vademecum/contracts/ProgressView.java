package com.talrofen.vademecum.contracts;

/**
 * The interface sets no range for step or percentage; rendering and bounds are left to the
 * implementer.
 */
public interface ProgressView {
    void showStep(int step);

    void setProgress(int percentage, boolean instant);

    void hideProgress();
}

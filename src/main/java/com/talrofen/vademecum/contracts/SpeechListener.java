/*
 * Receives the lifecycle of a speech request: when it starts, when it completes normally, or when
 * it fails.
 */
package com.talrofen.vademecum.contracts;

/**
 * No callback takes an argument, so the implementer only learns that speech started, ended or
 * failed.
 */
public interface SpeechListener {
    void onSpeechStarted();

    void onSpeechDone();

    void onSpeechError();
}

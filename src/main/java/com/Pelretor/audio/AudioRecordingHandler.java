package com.Pelretor.audio;

/**
 * Callbacks of AudioRecordingThread, all made on the recording thread.
 */
public interface AudioRecordingHandler {

    void onFftDataCapture(byte[] bytes);

    void onRecordSuccess();

    void onRecordingError();

    void onRecordSaveError();
}

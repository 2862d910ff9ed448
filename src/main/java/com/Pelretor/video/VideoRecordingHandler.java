/*
 * Callbacks giving recording readiness, the video size and display rotation.
 */
package com.Pelretor.video;

import android.hardware.Camera;

public interface VideoRecordingHandler {

    boolean onPrepareRecording();

    Camera.Size getVideoSize();

    int getDisplayRotation();

}

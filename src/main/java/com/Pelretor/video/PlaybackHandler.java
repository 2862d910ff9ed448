/*
 * Callbacks for preparing playback and for finishing it.
 */
package com.Pelretor.video;

public interface PlaybackHandler {

    void onPreparePlayback();

    void finish();

}

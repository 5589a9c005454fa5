package com.mivorio.dev680484.app694772;

/**
 * The playback states that the audio service broadcasts; this build plays no audio.
 */
public final class AudioService {
    public enum PlaybackState {
        Playing,
        Paused
    }
}

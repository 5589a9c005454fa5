package com.mivorio.dev680484.app694772;

/**
 * Told which grid position was tapped.
 */
public interface ColorCallback {
    void onColorReady(int position);
}

package com.mivorio.dev680484.app694772;

/**
 * Told which grid position was tapped.
 */
public interface ColorCallback {
    void onItemClick(int position);
}

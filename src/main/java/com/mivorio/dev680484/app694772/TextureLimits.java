package com.mivorio.dev680484.app694772;

/**
 * The largest bitmap a canvas can draw; a safe default until a hardware-accelerated draw records
 * the real limits.
 */
public final class TextureLimits {
    public static int maxWidth = 2048;
    public static int maxHeight = 2048;
}

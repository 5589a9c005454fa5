package com.mivorio.dev680484.app694772;

public final class AdSettings {
    /**
     * Where a banner is placed.
     */
    public enum Placement {
        CONTENT
    }
}

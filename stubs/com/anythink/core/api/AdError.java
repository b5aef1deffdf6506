// Stand-in of the AnyThink ad SDK: why a load or show failed.
package com.anythink.core.api;

public class AdError {
    private final String desc;

    public AdError(String desc) {
        this.desc = desc;
    }

    public String printStackTrace() {
        return toString();
    }

    @Override
    public String toString() {
        return "AdError: " + desc;
    }
}

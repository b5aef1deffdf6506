// Stand-in of the AnyThink ad SDK: the facts of one filled ad.
package com.anythink.core.api;

/**
 * Only three facts here; AnyThink's ATAdInfo reports many more about the ad.
 */
public class ATAdInfo {
    private final double ecpm;
    private final String networkPlacementId;
    private final int networkFirmId;

    public ATAdInfo(double ecpm, String networkPlacementId, int networkFirmId) {
        this.ecpm = ecpm;
        this.networkPlacementId = networkPlacementId;
        this.networkFirmId = networkFirmId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{ecpm=" + ecpm + ", networkPlacementId=" + networkPlacementId + ", networkFirmId=" + networkFirmId + "}";
    }
}

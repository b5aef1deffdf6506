// Stand-in of the AnyThink ad SDK, which no registry serves: no network, the ads come from the fill table below.
package com.anythink.core.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ATSDK {
    private static boolean initialised = false;
    private static final Map<String, ATAdInfo> fills = new HashMap<>();

    public static void init(Context context, String appId, String appKey) {
        initialised = true;
    }

    /** Stand-in only: the ad (ecpm, network firm id) that loads of this placement fill with; a null ecpm takes the fill away. */
    public static void setFill(String placementId, Double ecpm, int networkFirmId) {
        if (ecpm == null) {
            fills.remove(placementId);
        } else {
            fills.put(placementId, new ATAdInfo(ecpm, placementId, networkFirmId));
        }
    }

    /** Stand-in only: what the network answers a load of this placement, its ATAdInfo or the AdError that says why not. */
    public static Object request(String placementId) {
        if (!initialised) {
            return new AdError("ATSDK.init was not called");
        }
        ATAdInfo fill = fills.get(placementId);
        return fill != null ? fill : new AdError("no fill for placement " + placementId);
    }
}

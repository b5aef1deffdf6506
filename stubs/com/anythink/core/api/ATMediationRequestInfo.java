// Stand-in of the AnyThink ad SDK: the network request that a splash falls back to.
package com.anythink.core.api;

public class ATMediationRequestInfo {
    public void setAdSourceId(String adSourceId) {
    }
}

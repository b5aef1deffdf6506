// Stand-in of the AnyThink ad SDK: a rewarded video filled from ATSDK's fill table. No video plays:
// what a viewer does with the ad on screen is played by the caller through onScreen().
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.AbstractMap;
import java.util.Map;

public class ATRewardVideoAd {
    private static ATRewardVideoAd onScreen;
    private final String placementId;
    private ATRewardVideoListener listener;
    private ATAdInfo loaded;
    private boolean shown = false;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Stand-in only: the listener of the ad on screen, with its ATAdInfo, or null before any show. */
    public static Map.Entry<ATRewardVideoListener, ATAdInfo> onScreen() {
        return onScreen == null ? null : new AbstractMap.SimpleEntry<>(onScreen.listener, onScreen.loaded);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Object answer = ATSDK.request(placementId);
            if (answer instanceof AdError) {
                listener.onRewardedVideoAdFailed((AdError) answer);
            } else {
                loaded = (ATAdInfo) answer;
                shown = false;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loaded != null && !shown, loaded);
    }

    public void show(Activity activity) {
        boolean ready = checkAdStatus().isReady();
        shown = true;
        if (ready) {
            onScreen = this;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ready) {
                listener.onRewardedVideoAdPlayStart(loaded);
            } else {
                listener.onRewardedVideoAdPlayFailed(new AdError("no ad ready to show"), loaded);
            }
        });
    }
}

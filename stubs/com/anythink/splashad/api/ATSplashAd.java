// Stand-in of the AnyThink ad SDK: a splash filled from ATSDK's fill table. It shows a plain
// placeholder, one solid colour with the word AD, and is dismissed when its countdown ends.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATSplashAd {
    private static final int COUNTDOWN_MILLIS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final ATSplashAdListener listener;
    private ATAdInfo loaded;
    private boolean shown = false;

    /**
     * Context, requestInfo and fetchTimeout are ignored here. The AnyThink splash uses
     * fetchTimeout to bound the load and requestInfo as a fallback source.
     */
    public ATSplashAd(Context context, String placementId, ATMediationRequestInfo requestInfo, ATSplashAdListener listener, int fetchTimeout) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public boolean isAdReady() {
        return loaded != null && !shown;
    }

    public void loadAd() {
        handler.post(() -> {
            Object answer = ATSDK.request(placementId);
            if (answer instanceof AdError) {
                listener.onNoAdError((AdError) answer);
            } else {
                loaded = (ATAdInfo) answer;
                listener.onAdLoaded();
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        if (!isAdReady()) {
            return;
        }
        shown = true;
        TextView placeholder = new TextView(activity);
        placeholder.setText("AD");
        placeholder.setTextSize(48);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(21, 101, 192));
        placeholder.setGravity(Gravity.CENTER);
        container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(() -> listener.onAdShow(loaded));
        // Unlike the SDK, which shows the network's creative, this stub shows a local placeholder
        // and always dismisses after a fixed 5 seconds.
        handler.postDelayed(() -> listener.onAdDismiss(loaded, null), COUNTDOWN_MILLIS);
    }

    public void onDestory() {
        handler.removeCallbacksAndMessages(null);
    }
}

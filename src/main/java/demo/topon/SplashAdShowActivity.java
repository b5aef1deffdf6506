/*
 * Shows a splash ad and then closes itself. onCreate builds the splash ad for SyAdManager's
 * placement with a fallback request and the screen size as local extras. It shows at once if an ad
 * is cached, otherwise it starts a load whose callback shows the ad. A load error or a dismissal
 * both lead to jumpToMainActivity, which finishes the activity and resets the splash state in
 * SyAdManager.
 */
package demo.topon;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.toutiao.TTATRequestInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.hlasjd.sy.R;

import demo.game.SDKConfig;

import java.util.HashMap;
import java.util.Map;

public class SplashAdShowActivity extends Activity implements ATSplashAdListener {
    FrameLayout container;
    ATSplashAd splashAd;
    private final String TAG = "SplashAd::";
    boolean hasHandleJump = false;  //判断逻辑是否执行过
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_ad_show);
        container = findViewById(R.id.splash_ad_container);
        String placementId = SyAdManager.splashId();
        // The request info is built from SDKConfig ids and gets the same placement id as its ad
        // source id; 5000 is passed as the timeout in milliseconds.
        ATMediationRequestInfo requestInfo = new TTATRequestInfo(SDKConfig.tt_id, SDKConfig.tt_splashId, false);
        requestInfo.setAdSourceId(placementId);
        splashAd = new ATSplashAd(this,placementId,requestInfo,this,5000);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int width = mDisplayMetrics.widthPixels;
        int height = mDisplayMetrics.heightPixels;
        // Screen width and height go to the SDK as key_width and key_height.
        Map<String, Object> localMap = new HashMap<String, Object>();
        localMap.put("key_width", width);
        localMap.put("key_height", height);

        splashAd.setLocalExtra(localMap);
        if (splashAd.isAdReady()) {
            splashAd.show(this, container);
        } else {
            splashAd.loadAd();
        }
    }
    @Override
    public void onAdLoaded() {
        Log.d(TAG, "onAdLoaded---------");
        splashAd.show(this, container);
    }
    @Override
    public void onNoAdError(AdError adError) {
        Log.d(TAG, "onNoAdError---------:" +adError.printStackTrace());
        jumpToMainActivity();
    }
    @Override
    public void onAdShow(ATAdInfo atAdInfo) {
        Double _ecpm = atAdInfo.getEcpm();
        // Reports the splash impression with type code 5 and an empty platform type.
        SyAdManager.uploadData("START",5,_ecpm,"");
        Log.d(TAG, "onAdShow:\n" + atAdInfo.toString());
    }
    @Override
    public void onAdClick(ATAdInfo atAdInfo) {
    }
    @Override
    public void onAdDismiss(ATAdInfo atAdInfo, IATSplashEyeAd iatSplashEyeAd) {
        jumpToMainActivity();
    }
    public void jumpToMainActivity(){
        // Both the error and the dismiss path lead here; the flag makes finish and the reset run
        // only once.
        if(!hasHandleJump){
            hasHandleJump = true;
            this.finish();
            SyAdManager.resetShowSplashAd();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashAd != null) {
            // Releases the SDK ad object when the activity is destroyed.
            splashAd.onDestory();
        }
    }
}

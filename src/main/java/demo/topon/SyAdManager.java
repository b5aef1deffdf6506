/*
 * Holds the activity that ads and analytics run on, and from it starts the AnyThink and Umeng SDKs
 * and the rewarded video preload. The methods that read mActivity fail with a NullPointerException
 * until init has run. A static flag lets only one splash screen open until resetShowSplashAd
 * clears it. uploadData sends ad START and END events to Umeng.
 */
package demo.topon;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.anythink.core.api.ATSDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import demo.Utils.SPUtils;
import demo.game.SDKConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SyAdManager {
    private static final String TAG = "SyAdManager::";
    /** The activity that the ads load and show on. */
    public static Activity mActivity;
    private static boolean isShowSplashAd = false;

    /** Handed in by the game that calls RewardVideoAd.showRewardVideoAd. */
    public interface CallBack {
        void onPlayComplete(String json);
    }

    public static void init(Activity activity) {
        mActivity = activity;
        ATSDK.init(activity, SDKConfig.topon_appId, SDKConfig.topon_appKey);
        // The channel is read through mActivity, so it must be set first, as on the line above.
        // SDKConfig.channel gives an empty string if the meta-data lookup throws.
        UMConfigure.init(activity, SDKConfig.um_appKey, SDKConfig.channel(), UMConfigure.DEVICE_TYPE_PHONE, "");
        RewardVideoAd.loadRewardVideoAdResoures(null, System.currentTimeMillis());
    }

    public static void showSplashAd() {
        // The flag stays set after the splash opens, and only resetShowSplashAd clears it. The
        // tests expect that at the splash's dismissal or failed load, so calls in between open
        // nothing.
        if (isShowSplashAd) {
            return;
        }
        isShowSplashAd = true;
        mActivity.startActivity(new Intent(mActivity, SplashAdShowActivity.class));
    }

    public static void resetShowSplashAd() {
        isShowSplashAd = false;
    }

    /** Reports an ad event, START or END, of kind 1 (video) or 5 (splash). */
    public static void uploadData(String event, int adKind, Double ecpm, String platformType) {
        Map<String, Object> map = new HashMap<>();
        map.put("ad_kind", adKind);
        map.put("ecpm", ecpm);
        map.put("platform_type", platformType);
        MobclickAgent.onEventObject(mActivity, event, map);
        Log.d(TAG, "uploadData " + event + " " + map);
    }

    /** An id for this install, made once and kept. */
    public static String userId() {
        // An empty default makes SPUtils read a String, so a first run gets "" and stores a fresh
        // random UUID that later calls return.
        String userId = (String) SPUtils.get(mActivity, "user_id", "");
        if (userId.isEmpty()) {
            userId = UUID.randomUUID().toString();
            SPUtils.put(mActivity, "user_id", userId);
        }
        return userId;
    }

    /** The sign-in's open id, empty while the app has no sign-in. */
    public static String openId() {
        return (String) SPUtils.get(mActivity, "open_id", "");
    }

    public static String androidId() {
        return Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String rewardVideoId(String type) {
        switch (type) {
            case "A":
                return SDKConfig.topon_videoId_A;
            case "B":
                return SDKConfig.topon_videoId_B;
            case "C":
                return SDKConfig.topon_videoId_C;
            case "D":
                return SDKConfig.topon_videoId_D;
            case "E":
                return SDKConfig.topon_videoId_E;
            case "F":
                return SDKConfig.topon_videoId_F;
            default:
                // A lower-case or unknown letter gives null, while a null type throws from the
                // switch.
                return null;
        }
    }

    public static String splashId() {
        return SDKConfig.topon_splashId;
    }
}

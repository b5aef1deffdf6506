package demo.game;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import demo.topon.SyAdManager;

/**
 * The app's ids. Those marked PLACEHOLDER are not given by this code: the real ones come from the
 * AnyThink, Umeng and Pangle consoles.
 */
public class SDKConfig {
    public static final String os = "android";
    public static final String game = "hlasjd_sy";

    // AnyThink app and placements: PLACEHOLDER
    public static final String topon_appId = "a_placeholder";
    public static final String topon_appKey = "placeholder_app_key";
    public static final String topon_splashId = "b_placeholder_splash";
    public static final String topon_videoId_A = "b_placeholder_video_a";
    public static final String topon_videoId_B = "b_placeholder_video_b";
    public static final String topon_videoId_C = "b_placeholder_video_c";
    public static final String topon_videoId_D = "b_placeholder_video_d";
    public static final String topon_videoId_E = "b_placeholder_video_e";
    public static final String topon_videoId_F = "b_placeholder_video_f";

    // Umeng app key: PLACEHOLDER
    public static final String um_appKey = "placeholder_um_app_key";

    // Pangle app id and splash slot id: PLACEHOLDER
    public static final String tt_id = "placeholder_tt_id";
    public static final String tt_splashId = "placeholder_tt_splash_id";

    /** The channel that the manifest's UMENG_CHANNEL meta-data names. */
    public static String channel() {
        try {
            ApplicationInfo info = SyAdManager.mActivity.getPackageManager().getApplicationInfo(SyAdManager.mActivity.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            return "";
        }
    }
}

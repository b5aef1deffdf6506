/*
 * Manages one rewarded-video slot per waterfall type and chooses among them at show time.
 * loadRewardVideoAdResoures runs once while the class is loaded. It detects a new calendar day
 * from a stored timestamp, resets the per-type daily counters, and builds one instance per type
 * with its play and click limits; each constructor starts loading. An instance loads only while
 * its daily play count and its shared click count are under their limits, and its listener
 * callbacks update readiness, ecpm and the counters persisted through SPUtils. showRewardVideoAd
 * shows the ready slot with the highest ecpm, and each close or failed play reports JSON to the
 * caller and reloads.
 */
package demo.topon;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.umeng.analytics.MobclickAgent;

import demo.Utils.CommonUtils;
import demo.Utils.DateUtils;
import demo.Utils.SPUtils;
import demo.game.SDKConfig;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RewardVideoAd {
    private final String TAG = "RewardVideoAd::";
    /**
     * Guards against overlapping loads; it is set before load() and cleared by the loaded or
     * failed callback.
     */
    private boolean isLoading = false;
    /**
     * Set by onReward, then read and cleared on close; it decides between success and noFinish for
     * the ad just shown.
     */
    private Boolean isFinish = false;
    /**
     * True after a successful load until showAd takes the ad; checkIsReady starts a reload
     * whenever it is false.
     */
    private boolean isReady = false;
    /**
     * Callback of the caller whose ad is showing; set by showAd and used by the close and
     * play-failed callbacks.
     */
    private SyAdManager.CallBack videoFunc;
    /**
     * Limits click counting to one per loaded ad; each loadAd resets it.
     */
    private boolean isClickVideo = false;
    /**
     * Waterfall type letter; it is also the suffix of the persisted play-count key and, through
     * checkClickVideoKey, selects the shared click key.
     */
    private String platformType = "A";
    private int playNumMax = 30;
    private int video_click_limit_max = 40;
    /**
     * "1" for every type except D, E and F, which get "0"; showRewardVideoAd matches requests
     * against it.
     */
    public String rewardType = "1";
    public String placementId = null;
    ATRewardVideoAd mRewardVideoAd;
    /**
     * Top ad's ecpm from the last load; it is set to 0 if reading the status throws.
     */
    public double ecpm = 0;
    /**
     * Second-based timestamp of the last load start; the loaded callback subtracts it to log how
     * long loading took.
     */
    public int loadingTime = 0;

    /**
     * Replaces the static type list; only the types present when loadRewardVideoAdResoures runs
     * get an instance, so call this before that.
     */
    public static void setVideo_limit_type(String[] new_video_only_type) {
        video_limit_type = new_video_only_type;
        Log.d("TAG", "setVideo_limit_type: " + new_video_only_type);
    }

    /**
     * The instance starts loading at once through loadAd, which uses SyAdManager.mActivity.
     */
    public RewardVideoAd(String _type, String _placementId, int _playNumMax, int _video_click_limit_max) {
        platformType = _type;
        placementId = _placementId;
        playNumMax = _playNumMax;
        video_click_limit_max = _video_click_limit_max;
        if (platformType.equals("D") || platformType.equals("E") || platformType.equals("F")) {
            //非激励广告
            rewardType = "0";
        }
        Log.d(TAG, "RewardVideoAd platformType:" + platformType + " placementId:" + placementId + " playNumMax:" + playNumMax + " rewardType:" + rewardType);
        loadAd();
    }

    /**
     * Returns cached readiness. When not ready it also starts a load, which does nothing if a load
     * is running or a limit is reached, so polling doubles as a retry.
     */
    public boolean checkIsReady() {
        if (isReady) {
            return true;
        } else {
            loadAd();
            return false;
        }
    }

    /**
     * Runs on the UI thread. Clearing isReady first keeps a second showRewardVideoAd from picking
     * this slot, and the stored callback lets the listener report the result. If show throws, the
     * caller gets the failure JSON directly.
     */
    public void showAd(SyAdManager.CallBack _videoFunc) {
        SyAdManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    isReady = false;
                    videoFunc = _videoFunc;
                    mRewardVideoAd.show(SyAdManager.mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    _videoFunc.onPlayComplete("{\"type\":\"failed\"}");
                }
            }
        });
    }


    /**
     * Loads only while both daily counts are under their limits: with playNumMax 30, 29 plays
     * still load and 30 stop. Each load creates a fresh ATRewardVideoAd and listener that replace
     * the previous ones.
     */
    public void loadAd() {
        int now_video = getPlayVideoNum(platformType);
        int now_click_video = getClickVideoNum(platformType);
        if (playNumMax > now_video && video_click_limit_max > now_click_video) {
            //可以加载

            if (isLoading) {
                // A load already in flight is left alone rather than replaced.
                return;
            }
            isLoading = true;
            // Each loaded ad can add at most one click to the shared count.
            isClickVideo = false;
            loadingTime = CommonUtils.getSecondTimestampTwo(new Date());

            mRewardVideoAd = new ATRewardVideoAd(SyAdManager.mActivity, placementId);

            mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    isLoading = false;
                    try {
                        // Readiness and ecpm are read from the SDK's status rather than assumed
                        // from this callback.
                        ATAdStatusInfo statusInfo = mRewardVideoAd.checkAdStatus();
                        isReady = statusInfo.isReady();
                        ecpm = statusInfo.getATTopAdInfo().getEcpm();
                        String adsourceId = statusInfo.getATTopAdInfo().getNetworkPlacementId();
                        int adsourcePlatform = statusInfo.getATTopAdInfo().getNetworkFirmId();
                        int loading_time = CommonUtils.getSecondTimestampTwo(new Date()) - loadingTime;
                        Log.d(TAG, "onRewardedVideoAdLoaded platformType:" + platformType + " ecpm: " + ecpm + " time: " + loading_time + " adsourceId:" + adsourceId + " adsourcePlatform:" + adsourcePlatform);
                    } catch (Exception e) {
                        // With ecpm 0 the slot cannot win in showRewardVideoAd, whose comparison
                        // needs an ecpm above 0.
                        ecpm = 0;
                        Log.d(TAG, "onRewardedVideoAdLoaded platformType:" + platformType + " Exception :" + e);
                    }
                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    // Only clears the flag; the next checkIsReady call retries the load.
                    isLoading = false;
                    Log.d(TAG, " platformType：" + platformType + "=====error:" + adError);
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                    Double _ecpm = atAdInfo.getEcpm();
                    String adsourceId = atAdInfo.getNetworkPlacementId();
                    // Reports a play start with type code 1 and the ecpm of the ad being shown.
                    SyAdManager.uploadData("START", 1, _ecpm, platformType);
                    Log.d(TAG, "onRewardedVideoAdPlayStart platformType: " + platformType + " adsourceId:" + adsourceId + " _ecpm: " + _ecpm);
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                    // No close follows a failed play, so the caller gets the failure JSON here and
                    // the next ad starts loading.
                    videoFunc.onPlayComplete("{\"type\":\"failed\"}");
                    loadAd();
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                    Double _ecpm = atAdInfo.getEcpm();
                    String doReward = "success";
                    // Without a prior onReward the caller gets noFinish and the play count stays
                    // the same, so only rewarded plays count toward playNumMax.
                    if (!isFinish) {
                        doReward = "noFinish";
                    } else {
                        SyAdManager.uploadData("END", 1, _ecpm, platformType);
                        int num = getPlayVideoNum(platformType) + 1;
                        setPlayVideoNum(platformType, num);
                    }
                    // Cleared so the next ad starts out unrewarded.
                    isFinish = false;
                    String info = "瀑布流类型：" + platformType + " 平台类型：" + getNetworkPlacementName(atAdInfo.getNetworkFirmId())
                            + " 广告位ID：" + atAdInfo.getNetworkPlacementId() + " ecpm：" + _ecpm;
                    // The caller receives JSON holding the type, the ecpm as text and a readable
                    // info line.
                    videoFunc.onPlayComplete(videoFuncParam(doReward, _ecpm + "", info));
                    SyAdManager.resetShowSplashAd();
                    // Reloads right away; if this close brought the count to its limit, loadAd
                    // sends the limit event instead of loading.
                    loadAd();
                }

                @Override
                public void onReward(ATAdInfo atAdInfo) {
                    // Read by onRewardedVideoAdClosed; a reward reported after the close would not
                    // be counted.
                    isFinish = true;
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                    // Repeat clicks on the same ad are ignored until loadAd resets the flag.
                    if (isClickVideo) {
                        return;
                    }
                    // The count is shared by a pair of types: a click on D raises the same count
                    // that limits A.
                    int now_click_video = getClickVideoNum(platformType) + 1;
                    setClickVideoNum(platformType, now_click_video);
                    isClickVideo = true;
                }

            });

            // Hands the SDK the user id and a colon-joined string of os, game, channel, user id,
            // open id and android id before loading.
            Map<String, Object> localMap = new HashMap<String, Object>();
            //激励视频额外设置
            localMap.put("user_id", SyAdManager.userId());
            localMap.put("user_custom_data", SDKConfig.os + ":" + SDKConfig.game + ":" + SDKConfig.channel() + ":" + SyAdManager.userId() + ":" + SyAdManager.openId() + ":" + SyAdManager.androidId());
            mRewardVideoAd.setLocalExtra(localMap);

            mRewardVideoAd.load();
        } else {
            //不可以加载
            if (playNumMax <= now_video) {
                Log.d(TAG, "当前平台今日看视频数已达上限 " + platformType + " now_video:" + now_video + " max_video:" + playNumMax);
                // Sends the limit analytics event at most once per type per day.
                checkPlayMax(platformType);
            }
            // Both limits can be reached together, so each one is checked separately.
            if (video_click_limit_max <= now_click_video) {
                Log.d(TAG, "当前平台今日点击视频数已达上限 " + platformType + " video_click_limit_max " + video_click_limit_max + " now_click_video " + now_click_video);
                checkClickMax(platformType);
            }
        }
    }

    /**
     * Maps network firm ids 8, 15 and 28 to display names used only in the info text; any other id
     * gives an empty string.
     */
    private String getNetworkPlacementName(int netWorkFirmId) {
        String name = "";
        if (netWorkFirmId == 8) {
            name = "优量汇";
        } else if (netWorkFirmId == 15) {
            name = "穿山甲";
        } else if (netWorkFirmId == 28) {
            name = "快手";
        }
        return name;
    }

    /**
     * Serializes type, ecpm and info into the JSON string passed to the caller.
     */
    private String videoFuncParam(String type, String ecpm, String info) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("ecpm", ecpm);
        map.put("info", info);
        return CommonUtils.ObjectTojsonStr(map);
    }


    /**
     * Default waterfall types; the constructor makes A to C rewarded and D to F not.
     */
    private static String[] video_limit_type = {"A", "B", "C", "D", "E", "F"};

    public static String[] getVideo_limit_type() {
        return video_limit_type;
    }

    /**
     * One instance per type, filled by loadRewardVideoAdResoures; its iteration order settles ties
     * in showRewardVideoAd.
     */
    private static Map<String, RewardVideoAd> videoMap = new HashMap<>();
    /**
     * Once set it is never cleared, so a full load happens only once.
     */
    private static boolean isLoadResoures = false;

    /**
     * Compares the calendar dates of the stored and given timestamps; if they differ, or a step
     * throws, the day counts as new. A first run reads a stored time of 0 and so starts a new day.
     * On a new day it raises the login-day count and zeroes each type's play and click counts and
     * analytics flags before building the instances.
     */
    public static void loadRewardVideoAdResoures(Map videoAdNum, long nowTimeStamp) {
        if (isLoadResoures) {
            return;
        }
        isLoadResoures = true;
        Boolean isNewDay = true;
        try {
            String _save_time = DateUtils.timeStampDate(getSaveTime());
            String _timestemp = DateUtils.timeStampDate(nowTimeStamp);
            int day = DateUtils.differentDays(_save_time, _timestemp);
            isNewDay = day != 0;
            if (isNewDay) {
                setSaveTime(nowTimeStamp);
            }
            Log.d("RewardVideoAd_", "检测是否是新一天 " + isNewDay + " day:" + day + " _save_time" + _save_time + " _timestemp" + _timestemp);
        } catch (Exception e) {
            e.printStackTrace();

        }
        if (isNewDay) {
            // This count rises only on new days, so a value of 1 means the first day seen; the
            // limit checks send extra events on that day.
            int login_day = getLoginDay() + 1;
            setLoginDay(login_day);
        }
        for (int i = 0; i < video_limit_type.length; i++) {
            String type = video_limit_type[i];
            if (isNewDay) {
                // Types that share a pair key, such as A and D, write the same zero twice.
                setPlayVideoNum(type, 0);
                setClickVideoNum(type, 0);
                setUMPlayMax(type, 0);
                setUMClickMax(type, 0);
            }
            // The defaults of 30 plays and 40 clicks apply when the map is null, lacks the
            // lower-case key such as a_video_limit, or parsing throws; a failure on the click key
            // keeps a play limit already parsed.
            int video_limit_max = 30;
            int video_click_limit_max = 40;
            try {
                String _type = type.toLowerCase();
                if (videoAdNum != null && videoAdNum.get(_type + "_video_limit") != null) {
                    video_limit_max = Integer.parseInt(videoAdNum.get(_type + "_video_limit").toString());
                }

                if (videoAdNum != null && videoAdNum.get(_type + "_click_video_limit") != null) {
                    video_click_limit_max = Integer.parseInt(videoAdNum.get(_type + "_click_video_limit").toString());
                    Log.d("RewardVideoAd_", "预加载 type:" + type + " _video_click_limit_max:" + video_click_limit_max);
                }
                Log.d("RewardVideoAd_", "预加载 type:" + type + " video_limit_max:" + video_limit_max);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("RewardVideoAd_", "预加载 Exception:" + e);
            }
            // Each constructor starts a load, so every type begins loading here.
            videoMap.put(type, new RewardVideoAd(type, SyAdManager.rewardVideoId(type), video_limit_max, video_click_limit_max));
        }
    }

    /**
     * Updates limits on existing instances in place without reloading; a slot stopped at its old
     * limit resumes on its next checkIsReady. One value that cannot be parsed ends the loop and
     * leaves later types unchanged. With no instances it falls back to the full load, which
     * returns at once if it has already run.
     */
    public static void refreRewardVideoAdNumMax(Map videoAdNum) {
        try {

            if (videoMap.isEmpty()) {
                Log.d("RewardVideoAd_", "刷新激励视频视频次数上限 videoMap is null");
                long nowTimeStamp = System.currentTimeMillis();
                loadRewardVideoAdResoures(videoAdNum, nowTimeStamp);
                return;
            }
            for (Map.Entry<String, RewardVideoAd> entry : videoMap.entrySet()) {
                String type = entry.getKey();
                RewardVideoAd value = entry.getValue();
                String _type = type.toLowerCase();
                if (videoAdNum != null && videoAdNum.get(_type + "_video_limit") != null) {
                    int video_limit_max = Integer.parseInt(videoAdNum.get(_type + "_video_limit").toString());
                    if (value.playNumMax != video_limit_max) {
                        value.playNumMax = video_limit_max;
                        Log.d("RewardVideoAd_", "刷新激励视频视频次数上限 type:" + type + " video_limit_max:" + video_limit_max);
                    }
                }
                if (videoAdNum != null && videoAdNum.get(_type + "_click_video_limit") != null) {
                    int click_video_limit_max = Integer.parseInt(videoAdNum.get(_type + "_click_video_limit").toString());
                    if (value.video_click_limit_max != click_video_limit_max) {
                        value.video_click_limit_max = click_video_limit_max;
                        Log.d("RewardVideoAd_", "刷新激励视频视频次数上限 type:" + type + " click_video_limit_max:" + click_video_limit_max);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("RewardVideoAd_", "refreRewardVideoAdNumMax Exception:" + e);
        }
    }


    /**
     * Picks the ready slot with the highest ecpm for the requested reward type. With A ready at
     * 12, B at 20 and D at 30, a request for "1" gets B, because D has type "0". A slot needs an
     * ecpm above 0, and a tie keeps the first in map order. checkIsReady also starts loads on
     * unready slots, and no match returns the failure JSON at once.
     */
    public static void showRewardVideoAd(String rewardType, SyAdManager.CallBack callBack) {
        RewardVideoAd reward = null;
        double ecpm = 0;
        Set<String> keySet = videoMap.keySet();
        for (String key : keySet) {
            RewardVideoAd item = videoMap.get(key);
            if (item.checkIsReady() && ecpm < item.ecpm && rewardType.equals(item.rewardType)) {
                ecpm = item.ecpm;
                reward = item;
            }
        }
        if (reward == null) {
            callBack.onPlayComplete("{\"type\":\"failed\"}");
            return;
        }
        reward.showAd(callBack);
    }


    /**
     * Stores the timestamp used for new-day detection; write errors are only logged.
     */
    private static void setSaveTime(long save_time) {
        try {
            SPUtils.put(SyAdManager.mActivity, "save_time", save_time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when nothing is stored or the read throws, which makes the next check a new day.
     */
    private static long getSaveTime() {
        long save_time = 0;
        try {
            save_time = (long) SPUtils.get(SyAdManager.mActivity, "save_time", 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return save_time;
    }

    private static void setPlayVideoNum(String platform, int number) {
        try {
            SPUtils.put(SyAdManager.mActivity, "video_" + platform, number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Counts only rewarded plays for this exact type; a missing value reads as 0.
     */
    private static int getPlayVideoNum(String platform) {
        int number = 0;
        try {
            Object obj = SPUtils.get(SyAdManager.mActivity, "video_" + platform, 0);

            number = obj == null ? 0 : (int) obj;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * Each pair key links a rewarded type with its non-rewarded partner so the two share one click
     * count.
     */
    private final static String A_and_D = "A_and_D";
    private final static String B_and_E = "B_and_E";
    private final static String C_and_F = "C_and_F";

    /**
     * Maps a type to its pair key in two steps; any type outside A to F gives an empty string, so
     * all such types share the bare click_video_ key.
     */
    private static String checkClickVideoKey(String type) {
        int i = -1;
        switch (type) {
            case "A":
                i = 0;
                break;
            case "D":
                i = 1;
                break;
            case "B":
                i = 2;
                break;
            case "E":
                i = 3;
                break;
            case "C":
                i = 4;
                break;
            case "F":
                i = 5;
                break;
            default:
        }
        switch (i) {
            case 0:
            case 1:
                return A_and_D;
            case 2:
            case 3:
                return B_and_E;
            case 4:
            case 5:
                return C_and_F;
            default:
        }
        return "";
    }

    private static void setClickVideoNum(String platform, int number) {
        try {
            SPUtils.put(SyAdManager.mActivity, "click_video_" + RewardVideoAd.checkClickVideoKey(platform), number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs the value read back after the write.
        Log.d("RewardVideoAd.class", "setClickVideoNum: " + platform + " " + getClickVideoNum(platform));
    }

    private static int getClickVideoNum(String platform) {
        int number = 0;
        try {
            Object obj = SPUtils.get(SyAdManager.mActivity, "click_video_" + RewardVideoAd.checkClickVideoKey(platform), 0);
            number = obj == null ? 0 : (int) obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("RewardVideoAd.class", "getClickVideoNum: " + platform + " " + number);
        return number;
    }


    /**
     * A persisted flag, zeroed on each new day, limits this event to once per type per day; on
     * login day 1 a second event is sent as well.
     */
    private static void checkPlayMax(String type) {
        if (getUMPlayMax(type) == 0) {
            setUMPlayMax(type, 1);
            Map<String, Object> map = new HashMap<>();
            map.put("video_hy_zhanshi_xianzhi", type);
            MobclickAgent.onEventObject(SyAdManager.mActivity, "video_hy_zhanshi_xianzhi", map);
            if (1 == getLoginDay()) {

                Map<String, Object> map2 = new HashMap<>();
                map2.put("video_xz_zhanshi_xianzhi", type);
                MobclickAgent.onEventObject(SyAdManager.mActivity, "video_xz_zhanshi_xianzhi", map2);

                Log.d("RewardVideoAd.class", "触发播放上限统计且是新增 platformType： " + type);
            } else {
                Log.d("RewardVideoAd.class", "触发播放上限统计 platformType： " + type);
            }
        }
    }

    /**
     * Follows the same pattern as checkPlayMax for the click limit, with its own flag and event
     * names.
     */
    private static void checkClickMax(String type) {
        if (getUMClickMax(type) == 0) {
            setUMClickMax(type, 1);
            Map<String, Object> map = new HashMap<>();
            map.put("video_hy_dianji_xianzhi", type);
            MobclickAgent.onEventObject(SyAdManager.mActivity, "video_hy_dianji_xianzhi", map);
            if (1 == getLoginDay()) {

                Map<String, Object> map2 = new HashMap<>();
                map2.put("video_xz_dianji_xianzhi", type);
                MobclickAgent.onEventObject(SyAdManager.mActivity, "video_xz_dianji_xianzhi", map2);

                Log.d("RewardVideoAd.class", "触发点击上限统计且是新增 platformType： " + type);
            } else {
                Log.d("RewardVideoAd.class", "触发点击上限统计 platformType： " + type);
            }
        }
    }


    /**
     * Number of days on which loadRewardVideoAdResoures detected a new day.
     */
    private static void setLoginDay(int number) {
        try {
            SPUtils.put(SyAdManager.mActivity, "video_login_day", number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int getLoginDay() {
        int number = 0;
        try {
            Object obj = SPUtils.get(SyAdManager.mActivity, "video_login_day", 0);
            number = obj == null ? 0 : (int) obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * Flags whether today's limit event has been sent for a type; 0 means not yet.
     */
    private static void setUMPlayMax(String platform, int number) {
        try {
            SPUtils.put(SyAdManager.mActivity, "um_video_play_max_" + platform, number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int getUMPlayMax(String platform) {
        int number = 0;
        try {
            Object obj = SPUtils.get(SyAdManager.mActivity, "um_video_play_max_" + platform, 0);
            number = obj == null ? 0 : (int) obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    private static void setUMClickMax(String platform, int number) {
        try {
            SPUtils.put(SyAdManager.mActivity, "um_video_click_max_" + platform, number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int getUMClickMax(String platform) {
        int number = 0;
        try {
            Object obj = SPUtils.get(SyAdManager.mActivity, "um_video_click_max_" + platform, 0);
            number = obj == null ? 0 : (int) obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }
}

package demo.topon;

import static demo.StartTest.fillAll;
import static demo.StartTest.launch;
import static demo.StartTest.logged;
import static demo.StartTest.restartProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.google.gson.Gson;

import demo.Utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final List<String> results = new ArrayList<>();
    private final SyAdManager.CallBack game = results::add;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int saved(String key) {
        return (int) SPUtils.get(SyAdManager.mActivity, key, 0);
    }

    private static void save(Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            SPUtils.put(SyAdManager.mActivity, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    private static Map<String, Object> limits(String... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Shows a video as the game does, and returns the ad that went on screen. */
    private Map.Entry<ATRewardVideoListener, ATAdInfo> play(String rewardType, String expectedType) {
        Map.Entry<ATRewardVideoListener, ATAdInfo> before = ATRewardVideoAd.onScreen();
        RewardVideoAd.showRewardVideoAd(rewardType, game);
        idle();
        Map.Entry<ATRewardVideoListener, ATAdInfo> screen = ATRewardVideoAd.onScreen();
        // A new listener on screen proves that a fresh ad was shown rather than the last one left
        // in the stub's static slot.
        assertTrue(screen != null && (before == null || screen.getKey() != before.getKey()));
        // The type can be checked by placement id, since the stub fills each ATAdInfo with the id
        // it was requested for.
        assertEquals(SyAdManager.rewardVideoId(expectedType), screen.getValue().getNetworkPlacementId());
        return screen;
    }

    private static void close(Map.Entry<ATRewardVideoListener, ATAdInfo> screen, boolean rewarded) {
        if (rewarded) {
            // onReward comes before the close, so closing without it acts out a viewer who left
            // early.
            screen.getKey().onReward(screen.getValue());
        }
        screen.getKey().onRewardedVideoAdClosed(screen.getValue());
        idle();
    }

    private Map<?, ?> result(int index) {
        return new Gson().fromJson(results.get(index), Map.class);
    }

    @Test
    public void showPlaysTheBestReadyAdOfItsRewardTypeAndCountsARewardedPlay() throws Exception {
        fillAll();
        launch();
        // Reward type "1" picks C, the best ready ad among A, B and C with ecpms 10, 11 and 12.
        // Type "0" picks F, at 15, the best among D, E and F.
        Map.Entry<ATRewardVideoListener, ATAdInfo> screen = play("1", "C");
        assertTrue(logged("SyAdManager::", "uploadData START", "ad_kind=1", "ecpm=12.0", "platform_type=C"));
        close(screen, true);
        assertEquals("success", result(0).get("type"));
        assertEquals("12.0", result(0).get("ecpm"));
        assertTrue(result(0).get("info").toString().contains("瀑布流类型：C 平台类型：穿山甲"));
        assertTrue(logged("SyAdManager::", "uploadData END", "ad_kind=1", "platform_type=C"));
        // One rewarded play of C is counted under video_C, and C is ready again, so the next "1"
        // still gets C.
        assertEquals(1, saved("video_C"));
        play("1", "C");
        play("0", "F");
    }

    @Test
    public void closingEarlyGivesNoFinishAndNoReadyOrBrokenAdGivesFailed() throws Exception {
        fillAll();
        for (String type : new String[]{"A", "B", "C"}) {
            ATSDK.setFill(SyAdManager.rewardVideoId(type), null, 0);
        }
        launch();
        close(play("0", "F"), false);
        assertEquals("noFinish", result(0).get("type"));
        assertEquals(0, saved("video_F"));
        RewardVideoAd.showRewardVideoAd("1", game);
        // With A, B and C unfilled no ad of reward type "1" is ready, so failed comes back at
        // once, with no idle.
        assertEquals("{\"type\":\"failed\"}", results.get(1));
        Map.Entry<ATRewardVideoListener, ATAdInfo> screen = play("0", "F");
        screen.getKey().onRewardedVideoAdPlayFailed(new AdError("video broke"), screen.getValue());
        idle();
        assertEquals("{\"type\":\"failed\"}", results.get(2));
        play("0", "F");
    }

    @Test
    public void preloadTakesLimitsFromTheMapElseThirtyAndFortyAndKeepsTheCountersOnTheSameDay() throws Exception {
        fillAll();
        launch();
        // A and C are at their play limits: 2 from the map for A and 30 by default for C. B is one
        // under its default. A and D's shared click counter is at D's map limit of 1, and C and
        // F's is at the default 40.
        save("video_A", 2, "video_B", 29, "video_C", 30, "click_video_A_and_D", 1, "click_video_C_and_F", 40);
        int loginDay = saved("video_login_day");
        restartProcess();
        RewardVideoAd.loadRewardVideoAdResoures(limits("a_video_limit", "2", "d_click_video_limit", "1"), System.currentTimeMillis());
        idle();
        // Same day, so the counters are kept and video_login_day does not change.
        assertEquals(29, saved("video_B"));
        assertEquals(loginDay, saved("video_login_day"));
        assertEquals(1, saved("um_video_play_max_A"));
        assertEquals(0, saved("um_video_play_max_B"));
        assertEquals(1, saved("um_video_play_max_C"));
        assertEquals(1, saved("um_video_click_max_D"));
        assertEquals(1, saved("um_video_click_max_F"));
        // A and C are capped, so type "1" gets B. D and F are capped by clicks, so type "0" gets
        // E.
        play("1", "B");
        play("0", "E");
    }

    @Test
    public void aNewDayResetsCountersAndFlagsAndCountsALoginDay() throws Exception {
        fillAll();
        launch();
        long now = System.currentTimeMillis();
        save("video_C", 30, "click_video_C_and_F", 40, "um_video_play_max_C", 1, "um_video_click_max_F", 1);
        int loginDay = saved("video_login_day");
        restartProcess();
        // Two days ahead the saved day differs. The counters and max flags go to 0, the login day
        // count rises by one, and save_time takes the new time.
        RewardVideoAd.loadRewardVideoAdResoures(null, now + 2 * DAY);
        idle();
        assertEquals(0, saved("video_C"));
        assertEquals(0, saved("click_video_C_and_F"));
        assertEquals(0, saved("um_video_play_max_C"));
        assertEquals(0, saved("um_video_click_max_F"));
        assertEquals(loginDay + 1, saved("video_login_day"));
        assertEquals(now + 2 * DAY, (long) SPUtils.get(SyAdManager.mActivity, "save_time", 0L));
        play("1", "C");
    }

    @Test
    public void limitsFromRefreshStopLoadsAndAClickCountsOncePerLoadForBothPartners() throws Exception {
        fillAll();
        launch();
        // Limits given after the preload apply at once: one play for C and one click for F.
        RewardVideoAd.refreRewardVideoAdNumMax(limits("c_video_limit", "1", "f_click_video_limit", "1"));
        Map.Entry<ATRewardVideoListener, ATAdInfo> screen = play("1", "C");
        screen.getKey().onRewardedVideoAdPlayClicked(screen.getValue());
        // A second click on the same loaded ad is not counted again in the counter that C shares
        // with F.
        screen.getKey().onRewardedVideoAdPlayClicked(screen.getValue());
        assertEquals(1, saved("click_video_C_and_F"));
        close(screen, true);
        // The rewarded close takes C to its play limit of 1, so B is picked next.
        assertEquals(1, saved("um_video_play_max_C"));
        assertTrue(logged("RewardVideoAd.class", "触发播放上限统计且是新增 platformType： C"));
        play("1", "B");

        close(play("0", "F"), true);
        // The click made during C's play already reached F's limit of 1, so F's flag is set and E
        // is picked next.
        assertEquals(1, saved("um_video_click_max_F"));
        play("0", "E");
    }

    @Test
    public void refreshPreloadsWhenNothingIsLoadedYet() throws Exception {
        fillAll();
        launch();
        restartProcess();
        // With nothing loaded, refresh starts the preload. e_video_limit 0 caps E, so once F is on
        // screen, type "0" gets D.
        RewardVideoAd.refreRewardVideoAdNumMax(limits("e_video_limit", "0"));
        idle();
        play("0", "F");
        play("0", "D");
    }

    @Test
    public void onlyTheChosenTypesGetAnAd() throws Exception {
        fillAll();
        // Restored in finally, since the chosen types are static and outlive this test.
        RewardVideoAd.setVideo_limit_type(new String[]{"B", "E"});
        try {
            launch();
            play("1", "B");
            play("0", "E");
            RewardVideoAd.showRewardVideoAd("0", game);
            // E is on screen and was not closed, and D and F are never loaded, so type "0" has
            // nothing ready.
            assertEquals("{\"type\":\"failed\"}", results.get(0));
        } finally {
            RewardVideoAd.setVideo_limit_type(new String[]{"A", "B", "C", "D", "E", "F"});
        }
    }
}

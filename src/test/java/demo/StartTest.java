package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATSDK;
import com.hlasjd.sy.R;

import demo.topon.RewardVideoAd;
import demo.topon.SplashAdShowActivity;
import demo.topon.SyAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    public static final String[] TYPES = {"A", "B", "C", "D", "E", "F"};

    /** The network's fills: the splash, and each rewarded type with an ecpm that grows from A (10) to F (15). */
    public static void fillAll() {
        // The splash ecpm of 50.0 is the value the START report check looks for.
        ATSDK.setFill(SyAdManager.splashId(), 50.0, 15);
        for (int i = 0; i < TYPES.length; i++) {
            // Index i gives ecpm 10 + i, so A gets 10.0, C 12.0 and F 15.0, and F is the best.
            ATSDK.setFill(SyAdManager.rewardVideoId(TYPES[i]), 10.0 + i, 15);
        }
    }

    /** Static state lives on across tests in one sandbox: drops what a new process would not have. */
    public static void restartProcess() throws Exception {
        // These fields are reached by reflection and made accessible. With isLoadResoures false
        // and videoMap empty, the next preload starts from nothing.
        Field isLoadResoures = RewardVideoAd.class.getDeclaredField("isLoadResoures");
        isLoadResoures.setAccessible(true);
        isLoadResoures.set(null, false);
        Field videoMap = RewardVideoAd.class.getDeclaredField("videoMap");
        videoMap.setAccessible(true);
        ((Map<?, ?>) videoMap.get(null)).clear();
        SyAdManager.resetShowSplashAd();
    }

    public static MainActivity launch() throws Exception {
        restartProcess();
        // setup runs onCreate through onResume, so SyAdManager.init and showSplashAd have already
        // run when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static boolean logged(String tag, String... parts) {
        // True if any line under the tag contains all the parts, in any order.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> Arrays.stream(parts).allMatch(item.msg::contains));
    }

    private static ActivityController<SplashAdShowActivity> openSplash(MainActivity main) {
        // Takes the intent off the shadow's started queue, so a later call sees only activities
        // started after this one.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashAdShowActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashAdShowActivity.class, intent).setup();
    }

    private static void idleFor(int seconds) {
        // Runs main looper tasks that fall due within the given seconds, delayed ones included,
        // such as the splash's 5-second dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void startOpensTheSplashAndLoadsEachRewardedType() throws Exception {
        fillAll();
        MainActivity main = launch();
        ActivityController<SplashAdShowActivity> splash = openSplash(main);
        for (String type : TYPES) {
            assertTrue(type, logged("RewardVideoAd::", "onRewardedVideoAdLoaded platformType:" + type + " ecpm"));
        }
        System.out.println("START: splash screen opened, placeholder shown: "
                + (((FrameLayout) splash.get().findViewById(R.id.splash_ad_container)).getChildCount() == 1));
        idleFor(5);
        System.out.println("START: splash screen closed after its countdown: " + splash.get().isFinishing());
    }

    @Test
    public void splashShowsReportsAndClosesOnceAtTheEndOfItsCountdown() throws Exception {
        fillAll();
        MainActivity main = launch();
        ActivityController<SplashAdShowActivity> splash = openSplash(main);
        FrameLayout container = splash.get().findViewById(R.id.splash_ad_container);
        assertEquals("AD", ((TextView) container.getChildAt(0)).getText().toString());
        assertTrue(logged("SyAdManager::", "uploadData START", "ad_kind=5", "ecpm=50.0"));

        SyAdManager.showSplashAd();
        assertNull("no second splash while one is up", shadowOf(main).getNextStartedActivity());
        idleFor(4);
        // At 4 of the stub's 5 countdown seconds the splash is still up.
        assertTrue(!splash.get().isFinishing());
        idleFor(1);
        assertTrue(splash.get().isFinishing());

        SyAdManager.showSplashAd();
        assertNotNull("the flag was reset", shadowOf(main).getNextStartedActivity());
        // A second onAdDismiss, after the countdown's own, must not clear the flag that the call
        // just above set.
        splash.get().onAdDismiss(null, null);
        SyAdManager.showSplashAd();
        assertNull("a second dismiss does not reset the flag again", shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void splashWithNoAdClosesAtOnce() throws Exception {
        fillAll();
        // A null ecpm removes only the splash fill, so its load fails at once while the rewarded
        // fills stay.
        ATSDK.setFill(SyAdManager.splashId(), null, 0);
        MainActivity main = launch();
        ActivityController<SplashAdShowActivity> splash = openSplash(main);
        assertTrue(splash.get().isFinishing());
        assertEquals(0, ((FrameLayout) splash.get().findViewById(R.id.splash_ad_container)).getChildCount());
        SyAdManager.showSplashAd();
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void splashReleasedWithTheActivityDismissesNothing() throws Exception {
        fillAll();
        MainActivity main = launch();
        // Destroying the splash cancels its pending dismissal. So after 5 seconds the flag is
        // still set and no new splash opens.
        openSplash(main).destroy();
        idleFor(5);
        SyAdManager.showSplashAd();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

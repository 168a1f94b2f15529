package com.up.ads.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;
import com.up.ads.UPExitAd;
import com.up.ads.adapter.exit.inner.single.UPInnerSingleExitAdActivity;
import com.up.ads.example.ExampleHost;
import com.up.ads.tool.Helper;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The Unity bridge (PolyProxy) against the stand-in server with server/config.json, asserted on the
 * messages that UnitySendMessage receives: the game's back press, and a rewarded video. The SDK keeps
 * its state in statics across the cases, so the back press runs first, while the exit screen is
 * still started from this case's activity.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UnityBridgeTest {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void rewardedVideoOpensRewardsAndCloses() throws Exception {
        host.startServer(null).startGame(false);
        // Registers the load callback before waiting, so reward_didloadsuccess is sent to Unity.
        PolyProxy.setRewardVideoLoadCallback();
        // the load is polled every 5 s
        assertTrue(ExampleHost.waitFor(() -> ExampleHost.functions().contains("reward_didloadsuccess"))
                || ExampleHost.waitFor(() -> ExampleHost.functions().contains("reward_didloadsuccess")));
        // The ready check must agree with the load message.
        assertTrue(PolyProxy.isRewardReady());

        // Clears the recorded Unity messages so the order asserted below begins with the show.
        UnityPlayer.SENT_MESSAGES.clear();
        PolyProxy.showRewardVideo("level_end");
        assertTrue(ExampleHost.waitFor(() -> ExampleHost.functions().contains("reward_didclose")));
        assertEquals("[reward_didopen, reward_didgiven, reward_didclose]", ExampleHost.functions().toString());
    }

    @Test
    public void backPressShowsTheExitScreenAndCancelReachesUnity() throws Exception {
        host.startServer(null).startGame(false);
        assertTrue("images cached", ExampleHost.waitFor(ExampleHost::imagesCached));
        // ExitAdController takes the exit ad on its work thread 2000 ms after iniSDK.
        ExampleHost.idle(2000);
        // exitAd is read through reflection, because ExitAdController sets it on its work thread
        // with no public getter.
        Field exitAd = ExitAdController.class.getDeclaredField("exitAd");
        exitAd.setAccessible(true);
        assertTrue(ExampleHost.waitFor(() -> exitAd.get(ExitAdController.getInstance()) != null
                && UPExitAd.getInstance(host.activity).isReady()));

        UnityPlayer.SENT_MESSAGES.clear();
        // Robolectric does not launch started activities, so the exit screen is built from the
        // recorded intent below.
        PolyProxy.onBackPressed();
        ExampleHost.idle(100);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UPInnerSingleExitAdActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(UPInnerSingleExitAdActivity.class, intent).setup().get();
        assertTrue(ExampleHost.waitFor(() -> ExampleHost.functions().contains("exitad_didshow")));
        // The cancel button must reach Unity as exitad_oncancel, right after exitad_didshow.
        screen.findViewById(Helper.getResId(screen, "id", "ad_inner_exit_single_button_cancel")).performClick();
        assertTrue(ExampleHost.waitFor(() -> ExampleHost.functions().contains("exitad_oncancel")));
        assertEquals("[exitad_didshow, exitad_oncancel]", ExampleHost.functions().toString());
    }
}

package com.up.ads.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;
import com.up.ads.manager.a.AdState;
import com.up.ads.unity.PolyProxy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Rewarded video from a Unity game: the server's config has two reward sources (vungle, which pays
 * by watch time, and admob, which pays on its own reward event) and min_reward_time 0. The game
 * loads, asks whether a video is ready and shows one, which ends in reward_didgiven. The server then
 * publishes config ver 2 with min_reward_time 30; the SDK's version check fetches it, and the next
 * video ends in reward_didabandon: the stand-in closes right after opening, so the watch time is 0 s.
 * Run: mvn -q test -Dtest=RewardExample
 */
@RunWith(RobolectricTestRunner.class)
public class RewardExample {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void rewardFromUnity() throws Exception {
        JSONObject config = loadConfig();
        JSONObject ads = config.getJSONObject("config");
        ads.put("ttl", 1); // version check every second, so ver 2 is picked up during the run
        JSONObject reward = ads.getJSONObject("ads_config").getJSONObject("rewarded_video");
        JSONArray affs = reward.getJSONArray("affs");
        reward.put("affs", new JSONArray().put(affs.get(1)).put(affs.get(0))); // vungle first
        reward.put("min_reward_time", 0);
        host.startServer(config).startGame(true);
        assertTrue("config fetched", ExampleHost.waitFor(() -> "1".equals(AdState.getInstance().getUserId())));

        System.out.println("== Unity: setRewardVideoLoadCallback");
        PolyProxy.setRewardVideoLoadCallback();
        assertTrue(waitLong(() -> ExampleHost.functions().contains("reward_didloadsuccess"))); // polled every 5 s
        System.out.println("== Unity: isRewardReady -> " + PolyProxy.isRewardReady());

        System.out.println("== Unity: showRewardVideo(level_end), min_reward_time 0");
        UnityPlayer.SENT_MESSAGES.clear();
        PolyProxy.showRewardVideo("level_end");
        assertTrue(ExampleHost.waitFor(() -> ExampleHost.functions().contains("reward_didclose")));
        assertEquals("[reward_didopen, reward_didgiven, reward_didclose]", ExampleHost.functions().toString());

        System.out.println("== server publishes ver 2 with min_reward_time 30");
        reward.put("min_reward_time", 30);
        host.server.setConfig(ads);
        host.server.setVersion("2");
        assertTrue("ver 2 fetched", waitLong(() -> "2".equals(AdState.getInstance().getUserId())));

        System.out.println("== Unity: isRewardReady after the reload -> "
                + ExampleHost.waitFor(() -> PolyProxy.isRewardReady()));
        System.out.println("== Unity: showRewardVideo(level_end), min_reward_time 30");
        UnityPlayer.SENT_MESSAGES.clear();
        PolyProxy.showRewardVideo("level_end");
        assertTrue(ExampleHost.waitFor(() -> ExampleHost.functions().contains("reward_didclose")));
        assertEquals("[reward_didopen, reward_didabandon, reward_didclose]", ExampleHost.functions().toString());
    }

    /** ExampleHost.waitFor for up to a minute of real time, for waits of seconds on a busy machine. */
    private static boolean waitLong(Callable<Boolean> condition) {
        return ExampleHost.waitFor(condition) || ExampleHost.waitFor(condition) || ExampleHost.waitFor(condition);
    }

    private static JSONObject loadConfig() throws Exception {
        File file = new File(RewardExample.class.getClassLoader().getResource("server/config.json").toURI());
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }
}

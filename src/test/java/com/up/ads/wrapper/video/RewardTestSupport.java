package com.up.ads.wrapper.video;

import com.up.ads.UPRewardVideoAd;
import com.up.ads.example.ExampleHost;
import com.up.ads.adapter.common.AdType;
import com.up.ads.manager.a.AdState;
import com.up.ads.manager.config.OnlineConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared by the reward tests: the host's server config with the rewarded_video section replaced,
 * a new config version published on the server, and an app listener that records what it is told.
 */
class RewardTestSupport {

    /** Starts server and game with server/config.json whose rewarded_video section is the given JSON. */
    static ExampleHost start(String rewardJson) throws Exception {
        // Here ads_config sits under "config". In publish, currentConfig holds it at its top
        // level.
        JSONObject config = ExampleHost.serverConfig();
        config.getJSONObject("config").put("ttl", 1); // version check every second
        // The whole rewarded_video section is replaced, so a key missing from rewardJson is absent
        // rather than kept from the file.
        config.getJSONObject("config").getJSONObject("ads_config").put("rewarded_video", new JSONObject(rewardJson));
        ExampleHost host = new ExampleHost().startServer(config).startGame(false);
        // The result of the wait is ignored. If version 1 never arrives, the test fails later at
        // its own waits.
        ExampleHost.waitFor(() -> "1".equals(AdState.getInstance().getConfigVersion()));
        return host;
    }

    /** Serves the config with a new rewarded_video section as the given version and waits until the SDK has it. */
    static boolean publish(ExampleHost host, String ver, String rewardJson) throws Exception {
        JSONObject config = host.server.currentConfig();
        config.getJSONObject("ads_config").put("rewarded_video", new JSONObject(rewardJson));
        // The new content is in place before the version changes, so a version check that sees ver
        // also gets this content.
        host.server.setConfig(config);
        // This is read before setVersion so the SDK cannot have swapped it yet. The check below
        // compares by reference.
        Object before = OnlineConfig.getInstance().getRewardedVideoConfig(AdType.REWARDVIDEO + "_rewarded_video");
        host.server.setVersion(ver);
        // ver is stored before ads_config is parsed: wait for the new video config object too
        return waitLong(() -> ver.equals(AdState.getInstance().getConfigVersion())
                && OnlineConfig.getInstance().getRewardedVideoConfig(AdType.REWARDVIDEO + "_rewarded_video") != before);
    }

    /** ExampleHost.waitFor for up to a minute of real time, for waits of seconds on a busy machine. */
    static boolean waitLong(Callable<Boolean> condition) {
        // Stops at the first true. It is false only after three full waitFor timeouts in a row.
        return ExampleHost.waitFor(condition) || ExampleHost.waitFor(condition) || ExampleHost.waitFor(condition);
    }

    /** Shows once when ready and waits for the close; returns the events of this show. */
    static List<String> showOnce(UPRewardVideoAd ad, Events events) {
        // A null result prints as "null" through String.valueOf, so the caller's assertEquals
        // fails and shows it.
        if (!ExampleHost.waitFor(ad::isReady)) {
            return null;
        }
        // Cleared before show so that events of an earlier show do not count toward this one.
        events.clear();
        ad.show("level_end");
        // The result is ignored. Without a close, the events seen so far are returned, so the
        // caller's comparison fails.
        ExampleHost.waitFor(() -> events.has("closed"));
        return events.copy();
    }

    /** Records listener events in order. */
    static class Events implements UPRewardVideoAdListener {
        /**
         * Guarded by this object's lock, because the listener callbacks and the test's reads may
         * run on different threads.
         */
        private final List<String> list = new ArrayList<>();

        @Override public synchronized void onVideoAdDisplayed() { list.add("displayed"); }
        @Override public synchronized void onVideoAdClicked() { list.add("clicked"); }
        @Override public synchronized void onVideoAdReward() { list.add("reward"); }
        @Override public synchronized void onVideoAdDontReward(String reason) { list.add("dontReward: " + reason); }
        @Override public synchronized void onVideoAdClosed() { list.add("closed"); }

        synchronized boolean has(String event) {
            return list.contains(event);
        }

        synchronized void clear() {
            list.clear();
        }

        synchronized List<String> copy() {
            // A copy, so the caller's list does not change as later events arrive.
            return new ArrayList<>(list);
        }
    }
}

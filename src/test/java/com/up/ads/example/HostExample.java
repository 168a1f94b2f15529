/*
 * Runs the SDK's full start-up path and prints what happened instead of asserting it, apart from
 * one wait until config version "1" is parsed and preloaded is set. startServer(null) serves
 * config.json, and startGame(true) streams the SDK log to stdout. printConfig then reads the
 * parsed state from the AdState, OnlineConfig and TrackingHelper singletons, using the served JSON
 * to find the banner names to look up. Afterwards the two Unity calls run, and the server's
 * request list and the Unity function names are printed.
 */
package com.up.ads.example;

import static org.junit.Assert.assertTrue;

import com.up.ads.adapter.common.AdPlatformConfig;
import com.up.ads.adapter.common.AdType;
import com.up.ads.manager.a.AdState;
import com.up.ads.manager.config.AdConfig;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.tool.TrackingHelper;
import com.up.ads.unity.PolyProxy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Iterator;

/**
 * The start: a Unity game starts the SDK against the stand-in server and its config file
 * (server/config.json), then makes the Unity-side calls. Every UnitySendMessage and the SDK's log
 * are printed, then a summary of the config the SDK parsed.
 * Run: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void start() throws Exception {
        // Passing true to startGame sends Robolectric's log to System.out and switches on SDK
        // debug logging.
        host.startServer(null).startGame(true);
        // preloaded is set after the parse, when the config allows auto load
        assertTrue("config fetched and parsed", ExampleHost.waitFor(() -> "1".equals(AdState.getInstance().getConfigVersion())
                && OnlineConfig.getInstance().preloaded));
        // The config the server is serving now is passed in so printConfig can list the banner
        // placements by name.
        printConfig(host.server.currentConfig());

        System.out.println("== loadAnroidAdsByManual() (preloads unless auto load already did) and onApplicationFocus(true)"
                + " (reloads interstitials and videos at most every 5 min)");
        // loadAnroidAdsByManual runs before onApplicationFocus; neither call is followed by a
        // wait.
        PolyProxy.loadAnroidAdsByManual();
        PolyProxy.onApplicationFocus(true);

        // Requests are printed right after the calls without waiting, so they show only what had
        // reached the server by then.
        System.out.println("== server requests " + host.server.getRequests());
        System.out.println("== Unity received " + ExampleHost.functions());
    }

    private static void printConfig(JSONObject served) {
        AdState state = AdState.getInstance();
        OnlineConfig config = OnlineConfig.getInstance();
        // The TTL is held in milliseconds and divided into seconds here, for example 600000 prints
        // as 600 s; getInterval(0) and getInterval(1) are the first two retry delays, and a null
        // house-ad list counts as 0.
        System.out.println("== Parsed config: ver " + state.getConfigVersion() + ", version check every "
                + state.getConfigTtl() / 1000 + " s, " + state.getRetryCount() + " load retries after "
                + state.getInterval(0) + "/" + state.getInterval(1) + " ms, "
                + (state.getInnerAds() == null ? 0 : state.getInnerAds().size()) + " house ads, zone "
                + TrackingHelper.EXTRA_CONFIG_MAP.get("__zone") + ", default config used: " + OnlineConfig.useLocalDefaultConfig);
        // Banner names are read from the served JSON because the parsed banner configs are fetched
        // by key, which is AdType.BANNER plus "_" plus the name, such as "_banner_top".
        JSONObject ads = served.optJSONObject("ads_config");
        for (Iterator<String> it = ads.optJSONObject("banner").keys(); it.hasNext(); ) {
            printPlacement(config.getBannerConfig(AdType.BANNER + "_" + it.next()));
        }
        // Interstitials are printed straight from the parsed map, so every parsed interstitial
        // placement appears without naming any.
        for (AdConfig interstitial : config.getInterstitialConfigs().values()) {
            printPlacement(interstitial);
        }
        // The rewarded-video and exit placement names are the ones in config.json.
        printPlacement(config.getRewardedVideoConfig(AdType.REWARDVIDEO + "_rewarded_video"));
        printPlacement(config.getExitConfig(AdType.EXIT + "_exit_ads"));
    }

    /**
     * Prints one line per placement: its type and name followed by the placement key of each
     * source, in source order.
     */
    private static void printPlacement(AdConfig placement) {
        StringBuilder sb = new StringBuilder("   " + placement.getAdType() + " " + placement.getName() + ":");
        for (AdPlatformConfig source : placement.getSources()) {
            sb.append(" ").append(source.getPlacementKey());
        }
        System.out.println(sb);
    }
}

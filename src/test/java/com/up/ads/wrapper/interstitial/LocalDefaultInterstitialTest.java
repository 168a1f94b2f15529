/*
 * Checks that an interstitial still loads when the server is down. The SDK falls back to its
 * built-in local default config, and a load of inter_admob reports success and leaves the ad
 * ready.
 */
package com.up.ads.wrapper.interstitial;

import static org.junit.Assert.assertTrue;

import com.up.ads.UPInterstitialAd;
import com.up.ads.example.ExampleHost;
import com.up.ads.manager.config.OnlineConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Without server and cache, any placement plays from the built-in default config's local_default
 * placement.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDefaultInterstitialTest {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void anyPlacementLoadsFromLocalDefault() throws Exception {
        host.startServer(null);
        // The server is marked down before the game starts, so the online config cannot be fetched
        // from the first request on.
        host.server.setDown(true);
        host.startGame(false);
        assertTrue(ExampleHost.waitFor(() -> OnlineConfig.useLocalDefaultConfig && OnlineConfig.getInstance().preloaded));

        UPInterstitialAd ad = new UPInterstitialAd(host.activity, "inter_admob");
        InterstitialTestSupport.Events events = new InterstitialTestSupport.Events();
        ad.load(events);
        // Waiting for any event first makes a failure show up in the assertion message instead of
        // as a timeout.
        assertTrue(events.list.toString(), ExampleHost.waitFor(() -> !events.list.isEmpty()));
        assertTrue(events.list.toString(), events.has("loaded inter_admob") && ad.isReady());
    }
}

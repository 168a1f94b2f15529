package com.up.ads.wrapper.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.up.ads.UPAdsSdk;
import com.up.ads.UPInterstitialAd;
import com.up.ads.example.ExampleHost;
import com.up.ads.manager.config.InterstitialConfig;
import com.up.ads.manager.strategy.RequestStrategyFactory;
import com.up.ads.unity.PolyProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * delay_show keeps a loaded ad back for its seconds after init; interval_time then lets every
 * (n+1)th readiness check through, counted again after each show, from Java and from Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTriggerTest {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void delayShowAndIntervalTimeHoldTheAdBack() throws Exception {
        // delay_show 8 holds the ad for 8 s after init. With interval_time 2, one check in three
        // gets through.
        host.startServer(InterstitialTestSupport.configWithInterstitials("{\"inter_admob\": {\"delay_show\": 8, \"interval_time\": 2,"
                + " \"affs\": [{\"aff_ttl\": 3600, \"aff_name\": \"admob\", \"ad_unit_id\": \"admob-inter-unit-1\"}]}}")).startGame(false);
        InterstitialConfig config = InterstitialTestSupport.waitForPlacement("inter_admob");
        UPInterstitialAd ad = new UPInterstitialAd(host.activity, "inter_admob");
        // Readiness is read from the strategy, because ad.isReady() stays false during delay_show.
        assertTrue(ExampleHost.waitFor(() -> RequestStrategyFactory.create(config).getReadyAffNames().contains("admob")));
        // loaded, but within delay_show of init (SDK code reads the real clock)
        assertTrue(System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() < 8000);
        assertFalse(ad.isReady());

        InterstitialTestSupport.Events events = new InterstitialTestSupport.Events();
        ad.setUpInterstitialAdListener(events);
        assertTrue(ExampleHost.waitFor(() -> System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() >= 8000));
        // Java evaluates the arguments left to right, so these are the first, second and third
        // checks: false, false, true.
        assertEquals(Arrays.asList(false, false, true), Arrays.asList(ad.isReady(), ad.isReady(), ad.isReady()));
        ad.show();
        assertTrue(ExampleHost.waitFor(() -> events.has("closed")));

        // counted again after the show; from Unity each showInterstitial call is one check
        assertTrue(ExampleHost.waitFor(() -> RequestStrategyFactory.create(config).getReadyAffNames().contains("admob")));
        // These first two calls are held back, like the first two isReady() checks.
        PolyProxy.showInterstitial("inter_admob");
        PolyProxy.showInterstitial("inter_admob");
        ExampleHost.idle(500);
        // The host records the callbacks sent to Unity by name.
        assertFalse(ExampleHost.functions().contains("interstitial_didshow"));
        PolyProxy.showInterstitial("inter_admob");
        assertTrue(ExampleHost.waitFor(() -> ExampleHost.functions().contains("interstitial_didclose")));
    }
}

/*
 * Checks two ways an interstitial is not ready. inter_ttl has an aff_ttl of 2, so it stops being
 * ready once more than 2000 ms of real time pass and then becomes ready again. inter_fail has an
 * empty ad_unit_id, so it reports exactly one loadFailed to the callback passed to load() once the
 * main looper has been advanced.
 */
package com.up.ads.wrapper.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.up.ads.UPInterstitialAd;
import com.up.ads.example.ExampleHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * A load older than its aff_ttl is not ready (and the check loads again); a placement whose source
 * cannot load reports failure to load() after the polling ends.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialNotReadyTest {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void expiredOrFailedLoadIsNotReady() throws Exception {
        host.startServer(InterstitialTestSupport.configWithInterstitials("{"
                + "\"inter_ttl\": {\"affs\": [{\"aff_ttl\": 2, \"aff_name\": \"admob\", \"ad_unit_id\": \"admob-inter-unit-1\"}]},"
                + "\"inter_fail\": {\"affs\": [{\"aff_ttl\": 3600, \"aff_name\": \"admob\", \"ad_unit_id\": \"\"}]}}")).startGame(false);
        InterstitialTestSupport.waitForPlacement("inter_ttl");
        UPInterstitialAd ad = new UPInterstitialAd(host.activity, "inter_ttl");
        assertTrue(ExampleHost.waitFor(ad::isReady));
        long loaded = System.currentTimeMillis(); // the SDK reads the real clock
        assertTrue(ExampleHost.waitFor(() -> System.currentTimeMillis() - loaded > 2000));
        assertFalse(ad.isReady());
        assertTrue(ExampleHost.waitFor(ad::isReady));

        UPInterstitialAd failing = new UPInterstitialAd(host.activity, "inter_fail");
        InterstitialTestSupport.Events events = new InterstitialTestSupport.Events();
        failing.load(events);
        // Thirteen steps of 5 s move the main looper 65 s forward, which covers every poll.
        for (int i = 0; i < 13; i++) { // polled every 5 s, 13 times
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        }
        // The list holds exactly one entry, so the failure is reported once and no load result
        // follows it.
        assertEquals(Arrays.asList("loadFailed inter_fail"), events.list);
        assertFalse(failing.isReady());
    }
}

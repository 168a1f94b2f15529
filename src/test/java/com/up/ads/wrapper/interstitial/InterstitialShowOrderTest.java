/*
 * Checks that show_order, which maps a platform name to a show position, overrides the order of
 * the affs list. The inter_order placement lists admob before inner but maps inner to position 1.
 * Once both sources are loaded, the first show() must start the inner ad screen. The second
 * show(), whose position has no entry, plays admob, which starts no SDK activity. The listener
 * records displayed and closed for each show.
 */
package com.up.ads.wrapper.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.up.ads.UPInterstitialAd;
import com.up.ads.adapter.interstitial.inner.UPInnerInterstitialAdActivity;
import com.up.ads.example.ExampleHost;
import com.up.ads.manager.config.InterstitialConfig;
import com.up.ads.manager.strategy.RequestStrategy;
import com.up.ads.manager.strategy.RequestStrategyFactory;
import com.up.ads.tool.Helper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

/**
 * show_order names the platform of a show position: the first show takes inner although admob
 * comes first in the sources; the second position has no entry, so the source order decides.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialShowOrderTest {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void showOrderPicksThePlatformOfTheShow() throws Exception {
        host.startServer(InterstitialTestSupport.configWithInterstitials("{\"inter_order\": {\"show_order\": {\"inner\": \"1\"},"
                + " \"affs\": [{\"aff_ttl\": 3600, \"aff_name\": \"admob\", \"ad_unit_id\": \"admob-inter-unit-1\"},"
                + " {\"aff_ttl\": 3600, \"aff_name\": \"inner\"}]}}")).startGame(false);
        InterstitialConfig config = InterstitialTestSupport.waitForPlacement("inter_order");
        UPInterstitialAd ad = new UPInterstitialAd(host.activity, "inter_order");
        InterstitialTestSupport.Events events = new InterstitialTestSupport.Events();
        ad.setUpInterstitialAdListener(events);
        // The strategy is built from the same parsed config and is used only to read which sources
        // are loaded.
        RequestStrategy<?> strategy = RequestStrategyFactory.create(config);
        // Both sources must be ready, or the first show could go to inner just because admob had
        // not loaded yet.
        assertTrue(ExampleHost.waitFor(() -> ad.isReady() && strategy.getReadyAffNames().size() == 2));

        ad.show();
        Intent[] started = new Intent[1];
        assertTrue(ExampleHost.waitFor(() -> (started[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(UPInnerInterstitialAdActivity.class.getName(), started[0].getComponent().getClassName());
        UPInnerInterstitialAdActivity screen = Robolectric.buildActivity(UPInnerInterstitialAdActivity.class, started[0]).setup().get();
        ExampleHost.idle(3000); // min_time countdown
        screen.findViewById(Helper.getResId(screen, "id", "ad_inner_close")).performClick();

        ad.show();
        // The second show is admob's, which starts no activity, so the test waits for the event
        // count instead.
        assertTrue(ExampleHost.waitFor(() -> events.list.size() == 4));
        assertEquals(Arrays.asList("displayed", "closed", "displayed", "closed"), events.list);
        assertNull("admob shows without a screen of the SDK", Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

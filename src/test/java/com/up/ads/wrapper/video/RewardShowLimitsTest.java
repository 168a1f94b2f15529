/*
 * Starts a game whose rewarded_video section holds only vungle and a daily cap of 1, shows once,
 * and checks the cap ends readiness. It then publishes config version 2 with show_ad 0 and the
 * same vungle entry, waits for isReady, and checks that a show reports reward and closed with no
 * displayed event.
 */
package com.up.ads.wrapper.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.up.ads.UPRewardVideoAd;
import com.up.ads.example.ExampleHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * show_ad_daily_times caps the shows of a day: isReady says false once the cap is reached (the
 * count is kept per wall-clock day). show_ad 0 is ready and rewards without a video.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardShowLimitsTest {
    private static final String AFFS = "\"affs\": [{\"aff_ttl\": 3600, \"aff_name\": \"vungle\", "
            + "\"app_id\": \"vungle-app-1\", \"placement_id\": \"vungle-reward-1\"}]";
    private ExampleHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void dailyCapEndsReadyAndShowAdOffRewardsWithoutVideo() throws Exception {
        host = RewardTestSupport.start("{\"show_ad_daily_times\": 1, " + AFFS + "}");
        UPRewardVideoAd ad = UPRewardVideoAd.getInstance(host.activity);
        RewardTestSupport.Events events = new RewardTestSupport.Events();
        ad.setUpVideoAdListener(events);

        assertEquals("[displayed, reward, closed]", String.valueOf(RewardTestSupport.showOnce(ad, events)));
        // Lets posted work run for 2000 ms after the close before isReady is read.
        ExampleHost.idle(2000);
        assertFalse("capped for today", ad.isReady());

        assertTrue(RewardTestSupport.publish(host, "2", "{\"show_ad\": 0, " + AFFS + "}"));
        // Drops the events of the first show, so the list below holds only those of the show_ad 0
        // show.
        events.clear();
        assertTrue(ExampleHost.waitFor(ad::isReady));
        ad.show("level_end");
        // A short idle is used here rather than waiting for closed, since the expected events come
        // without a video.
        ExampleHost.idle(100);
        assertEquals("no video", "[reward, closed]", events.copy().toString());
    }
}

package com.up.ads.wrapper.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.up.ads.UPRewardVideoAd;
import com.up.ads.example.ExampleHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reward decision on close. The stand-ins close right after opening, so the watch time is 0 s:
 * vungle (paid by watch time) rewards with min_reward_time 0 and not with 30; admob (paid on its
 * own reward event) rewards with 30. show_order puts admob on the third show.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardRuleTest {
    /**
     * show_order gives vungle the first and second shows and admob the third, so the three
     * showOnce calls below go vungle, vungle, admob.
     */
    private static final String AFFS = "\"show_order\": {\"vungle\": \"1,2\", \"admob\": \"3\"}, \"affs\": ["
            + "{\"aff_ttl\": 3600, \"aff_name\": \"vungle\", \"app_id\": \"vungle-app-1\", \"placement_id\": \"vungle-reward-1\"},"
            + "{\"aff_ttl\": 3600, \"aff_name\": \"admob\", \"ad_unit_id\": \"admob-reward-unit-1\"}]";
    private ExampleHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void watchTimePlatformNeedsMinRewardTimeOwnEventPlatformDoesNot() throws Exception {
        // Version 1 sets min_reward_time 0, so the 0 s watch of the first vungle show still
        // rewards.
        host = RewardTestSupport.start("{\"min_reward_time\": 0, " + AFFS + "}");
        UPRewardVideoAd ad = UPRewardVideoAd.getInstance(host.activity);
        RewardTestSupport.Events events = new RewardTestSupport.Events();
        ad.setUpVideoAdListener(events);
        boolean[] loaded = new boolean[1];
        ad.load(new UPRewardVideoLoadCallback() {
            @Override public void onLoadSuccessed() { loaded[0] = true; }
            @Override public void onLoadFailed() { }
        });
        assertTrue("loaded", RewardTestSupport.waitLong(() -> loaded[0])); // polled every 5 s

        assertEquals("[displayed, reward, closed]", String.valueOf(RewardTestSupport.showOnce(ad, events)));

        // Version 2 keeps the same affs and raises min_reward_time to 30. publish is true only
        // once the SDK holds the new video config.
        assertTrue(RewardTestSupport.publish(host, "2", "{\"min_reward_time\": 30, " + AFFS + "}"));
        // The second show is vungle again. 0 s is below 30 s, so the listener gets dontReward
        // instead of reward.
        assertEquals("[displayed, dontReward: Video watched time too short, closed]",
                String.valueOf(RewardTestSupport.showOnce(ad, events)));
        // admob is not held to min_reward_time 30, because it rewards on its own event.
        assertEquals("admob on the third show", "[displayed, reward, closed]",
                String.valueOf(RewardTestSupport.showOnce(ad, events)));
    }
}

/*
 * Robolectric test of the first start when neither the server nor a cached config is available.
 * The server is started but marked down before init, so the SDK parses its built-in default, which
 * has one source per placement under names ending in "_local_default". The server is then brought
 * back up, and the test waits for the SDK's own retry to fetch and parse version "1", which
 * replaces the default placements.
 */
package com.up.ads.manager.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.up.ads.adapter.common.AdType;
import com.up.ads.example.ExampleHost;
import com.up.ads.manager.a.AdState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * First start with neither the server nor a cache: the built-in default config is parsed, and the
 * failed fetch is retried until the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigDefaultTest {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void firstStartWithoutServerUsesDefaultConfigThenRetries() throws Exception {
        // The server is still started so the SDK gets a base URL; setDown makes that URL fail
        // before startGame runs init.
        host.startServer(null);
        host.server.setDown(true);
        host.startGame(false);
        final OnlineConfig config = OnlineConfig.getInstance();
        // The built-in default reports config version "0", which tells it apart from the served
        // "1".
        assertTrue(ExampleHost.waitFor(() -> "0".equals(AdState.getInstance().getConfigVersion()) && config.preloaded));
        assertTrue(OnlineConfig.useLocalDefaultConfig);
        // Each default placement holds exactly one source, and the key uses the type prefix plus
        // "_local_default".
        assertEquals(Arrays.asList("admob"), OnlineConfigFetchTest.names(config.getInterstitialConfig(AdType.INTERSTITIAL + "_local_default")));
        assertEquals(Arrays.asList("unity"), OnlineConfigFetchTest.names(config.getRewardedVideoConfig(AdType.REWARDVIDEO + "_local_default")));
        assertEquals(Arrays.asList("vk"), OnlineConfigFetchTest.names(config.getBannerConfig(AdType.BANNER + "_local_default")));
        assertEquals(Arrays.asList("exit_inner_single"), OnlineConfigFetchTest.names(config.getExitConfig(AdType.EXIT + "_local_default")));

        // No new init is called: the version wait below can only succeed through the SDK retrying
        // the failed fetch by itself.
        host.server.setDown(false);
        assertTrue(ExampleHost.waitFor(() -> "1".equals(AdState.getInstance().getConfigVersion())
                && config.getRewardedVideoConfig(AdType.REWARDVIDEO + "_rewarded_video") != null));
        assertFalse(OnlineConfig.useLocalDefaultConfig);
        // Parsing the served config drops the default placements and does not merge them in, so
        // their key now returns null.
        assertNull(config.getInterstitialConfig(AdType.INTERSTITIAL + "_local_default"));
    }
}

/*
 * Robolectric test of the periodic version check. Once version "1" is parsed, the server is
 * switched to a config with a third interstitial under version "2", and the clock is advanced one
 * TTL at a time. The test expects a single version check to trigger a full refetch that adds the
 * new placement, after which each further TTL causes only another version check. The request
 * counts on the server are the evidence.
 */
package com.up.ads.manager.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.up.ads.adapter.common.AdType;
import com.up.ads.example.ExampleHost;
import com.up.ads.manager.a.AdState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The version is checked every ttl: a new version is fetched and parsed, the same one is not.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigVersionTest {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void versionChangeTriggersRefetch() throws Exception {
        host.startServer(null).startGame(false);
        final OnlineConfig config = OnlineConfig.getInstance();
        assertTrue(ExampleHost.waitFor(() -> "1".equals(AdState.getInstance().getConfigVersion()) && config.preloaded));
        // The TTL is read back from the parsed config so that each idle below advances the clock
        // by exactly one check period.
        long ttl = AdState.getInstance().getConfigTtl();

        // version 2 adds a third interstitial placement
        JSONObject v2 = host.server.currentConfig();
        v2.getJSONObject("ads_config").getJSONObject("interstitial").put("inter_third",
                new JSONObject("{\"affs\":[{\"aff_name\":\"admob\",\"ad_unit_id\":\"admob-inter-unit-3\"}]}"));
        // The new config and version are both set before the clock moves, so the first check sees
        // version "2" and fetches the config with inter_third.
        host.server.setConfig(v2);
        host.server.setVersion("2");
        ExampleHost.idle(ttl);
        assertTrue(ExampleHost.waitFor(() -> "2".equals(AdState.getInstance().getConfigVersion())
                && config.getInterstitialConfig(AdType.INTERSTITIAL + "_inter_third") != null));
        // So far one version check, and two full fetches: the one from init and the one triggered
        // by the new version.
        assertEquals(1, host.server.countRequests("/api/config/ver"));
        assertEquals(2, host.server.countRequests("/api/config"));

        // the next check finds the same version and fetches nothing
        ExampleHost.idle(ttl);
        assertTrue(ExampleHost.waitFor(() -> host.server.countRequests("/api/config/ver") == 2));
        ExampleHost.idle(ttl);
        assertTrue(ExampleHost.waitFor(() -> host.server.countRequests("/api/config/ver") == 3));
        assertEquals(2, host.server.countRequests("/api/config"));
    }
}

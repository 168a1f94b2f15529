/*
 * Robolectric test of a first start with the server up. After init, the test waits for the parsed
 * version, the preload flag, the stored GDPR message and the zone, then checks three things: the
 * request body, the encoded cache file with its load time, and the values parsed into AdState and
 * OnlineConfig. names() turns a placement into its source platform names and is shared with the
 * other config tests in this package.
 */
package com.up.ads.manager.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sm.up.decode.UpDecode;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdPlatformConfig;
import com.up.ads.adapter.common.AdType;
import com.up.ads.example.ExampleHost;
import com.up.ads.manager.a.AdState;
import com.up.ads.tool.SpHelper;
import com.up.ads.tool.TrackingHelper;
import com.up.ads.tool.utils.StringUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * First start against the stand-in server: init fetches the config, caches it and parses it.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigFetchTest {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Source order is kept, so the tests can assert the config's order as a list, for example
     * ["vk", "toutiao"] for banner_top.
     */
    static List<String> names(AdConfig config) {
        List<String> names = new ArrayList<>();
        for (AdPlatformConfig source : config.getSources()) {
            names.add(source.platformName);
        }
        return names;
    }

    @Test
    public void initFetchesCachesAndParsesConfig() throws Exception {
        host.startServer(null).startGame(false);
        final Context context = UPAdsSdk.getContext();
        final OnlineConfig config = OnlineConfig.getInstance();
        final AdState state = AdState.getInstance();
        // The four conditions are awaited together because the gdpr message and the zone are
        // written alongside the parse and may appear later than the version.
        assertTrue(ExampleHost.waitFor(() -> "1".equals(state.getConfigVersion()) && config.preloaded
                && SpHelper.getString(context, "key_gdpr_message") != null
                && "foreign".equals(TrackingHelper.EXTRA_CONFIG_MAP.get("__zone"))));

        // the request carried what init put in CONFIG_MAP
        String request = host.server.getLastBody("/api/config");
        // The whole request body is given as the assertion message, so a failure prints what was
        // actually sent.
        assertTrue(request, request.contains("__pkg=" + context.getPackageName()) && request.contains("__sdk_ver=3003"));
        // cached as the server sent it, with the load time
        String cached = UpDecode.decodeTextForString(StringUtils.getStringFromFile(context, "online_config"), null);
        assertEquals("1", new JSONObject(cached).getJSONObject("data").getString("ver"));
        assertTrue(SpHelper.getLong(context, "key_config_load_mills") > 0);
        assertFalse(OnlineConfig.useLocalDefaultConfig);

        // The TTL is in milliseconds (600000 is 10 minutes), and getInterval(1) is the second
        // retry delay, 5000 ms.
        assertEquals(600000, state.getConfigTtl());
        assertEquals(2, state.getRetryCount());
        assertEquals(5000, state.getInterval(1));
        assertEquals(2, state.getInnerAds().size());
        // The parsed source order follows the order in the served config for each placement.
        assertEquals(Arrays.asList("vk", "toutiao"), names(config.getBannerConfig(AdType.BANNER + "_banner_top")));
        assertEquals(Arrays.asList("youlan", "vk"), names(config.getBannerConfig(AdType.BANNER + "_banner_bottom")));
        assertEquals(Arrays.asList("inner"), names(config.getInterstitialConfig(AdType.INTERSTITIAL + "_inter_inner")));
        assertEquals(Arrays.asList("admob"), names(config.getInterstitialConfig(AdType.INTERSTITIAL + "_inter_admob")));
        assertEquals(Arrays.asList("admob", "vungle"), names(config.getRewardedVideoConfig(AdType.REWARDVIDEO + "_rewarded_video")));
        assertEquals(Arrays.asList("exit_inner_single"), names(config.getExitConfig(AdType.EXIT + "_exit_ads")));
        // The GDPR message comes from the served config and is stored through SpHelper.
        assertEquals("This app shows ads and uses your advertising id.", SpHelper.getString(context, "key_gdpr_message"));
    }
}

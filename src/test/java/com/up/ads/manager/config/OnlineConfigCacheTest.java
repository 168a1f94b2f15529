package com.up.ads.manager.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sm.up.decode.UpDecode;
import com.up.ads.adapter.common.AdType;
import com.up.ads.example.ExampleHost;
import com.up.ads.manager.a.AdState;
import com.up.ads.tool.SpHelper;
import com.up.ads.tool.utils.StringUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * A later start with the server down: the config cached by the earlier start is parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigCacheTest {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void secondStartWithServerDownUsesCache() throws Exception {
        host.startServer(null);
        // what the earlier start left (one process runs one init): the server's answer, fetched now
        Context context = RuntimeEnvironment.getApplication();
        // The cache holds the whole response, status and data, encoded the way
        // OnlineConfigFetchTest decodes it.
        String answer = new JSONObject().put("status", 200).put("data", host.server.currentConfig()).toString();
        StringUtils.saveStringToFile(context, "online_config", UpDecode.encodeTextForString(answer, null));
        // A load time of now makes the cache younger than a day, so it is reused.
        SpHelper.putLong(context, "key_config_load_mills", System.currentTimeMillis());
        // With the server down, only the cache can supply version "1".
        host.server.setDown(true);

        host.startGame(false);
        assertTrue(ExampleHost.waitFor(() -> "1".equals(AdState.getInstance().getConfigVersion()) && OnlineConfig.getInstance().preloaded));
        // False shows that the cache, not the built-in default, was parsed.
        assertFalse(OnlineConfig.useLocalDefaultConfig);
        OnlineConfig config = OnlineConfig.getInstance();
        assertEquals(2, config.getInterstitialConfigs().size());
        assertEquals(Arrays.asList("admob", "vungle"),
                OnlineConfigFetchTest.names(config.getRewardedVideoConfig(AdType.REWARDVIDEO + "_rewarded_video")));
        // a cache younger than a day only has its version checked; the failed check is retried
        assertTrue(ExampleHost.waitFor(() -> host.server.countRequests("/api/config/ver") >= 2));
        // No full fetch happened, only version checks.
        assertEquals(0, host.server.countRequests("/api/config"));
    }
}

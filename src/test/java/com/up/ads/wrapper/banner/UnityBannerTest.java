/*
 * Drives Unity's top banner through PolyProxy after a full game start and checks, in order, the
 * messages sent to Unity whose names start with banner_.
 */
package com.up.ads.wrapper.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.up.ads.example.ExampleHost;
import com.up.ads.unity.PolyProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Unity's top banner: showTopBanner sends banner_didshow once the banner is in the top window,
 * hideTopBanner sends banner_topview_hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBannerTest {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    private static List<String> bannerMessages() {
        // Other SDK messages to Unity are filtered out, so only the banner's own are counted.
        return ExampleHost.functions().stream().filter(f -> f.startsWith("banner_")).collect(Collectors.toList());
    }

    @Test
    public void topBannerShowsThenHides() throws Exception {
        host.startServer(null).startGame(false);
        PolyProxy.showTopBanner("banner_top");
        assertTrue(ExampleHost.waitFor(() -> bannerMessages().contains("banner_didshow")));
        PolyProxy.hideTopBanner();
        // Waits for the hide message as the second banner message, then checks the pair's order.
        assertTrue(ExampleHost.waitFor(() -> bannerMessages().size() == 2));
        assertEquals(Arrays.asList("banner_didshow", "banner_topview_hidden"), bannerMessages());
    }
}

package com.up.ads.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.up.ads.PrivacyConsentTest;
import com.up.ads.UPAdsSdk;
import com.up.ads.example.ExampleHost;
import com.up.ads.unity.PolyProxy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A/B test config fetched for a game account from the stand-in server, read per placement.
 */
@RunWith(RobolectricTestRunner.class)
public class AbtConfigTest {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void configOfAGameAccountIsReturnedPerPlacementAndEmptyForAnUnknownOne() throws Exception {
        host.startServer(PrivacyConsentTest.serverConfig()).startGame(false);
        UPAdsSdk.initAbtConfigJson("player_7", false, 0, "store", null, 0, null);
        assertTrue(ExampleHost.waitFor(() -> UPAdsSdk.getAbtConfig("shop_price") != null));

        assertTrue(host.server.getLastBody("/api/abtest").contains("gameAccountId=player_7"));
        assertEquals("a", UPAdsSdk.getAbtConfig("shop_price").getString("group"));
        assertEquals(5, new JSONObject(PolyProxy.getAbtConfig("reward_level")).getInt("reward_times"));
        assertEquals("{}", PolyProxy.getAbtConfig("no_such_test"));
    }
}

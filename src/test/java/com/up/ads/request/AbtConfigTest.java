/*
 * Robolectric tests of A/B config fetched per game account, reusing PrivacyConsentTest's server
 * config and its abt block. Because the SDK singletons persist between cases, each case makes the
 * server answer something only it could see, such as group "c" or "d", before it waits. The last
 * case points the SDK at a socket that accepts connections but never replies, checks that repeated
 * inits and the work thread keep going while the fetch hangs, and then lets the fetch fail so its
 * retry reaches the real test server.
 */
package com.up.ads.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.up.ads.PrivacyConsentTest;
import com.up.ads.UPAdsSdk;
import com.up.ads.example.ExampleHost;
import com.up.ads.tool.Helper;
import com.up.ads.unity.PolyProxy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A/B test config fetched for a game account from the stand-in server, read per placement. The SDK
 * keeps its state and cached config across the cases, so they run in name order and the later ones
 * wait for config that only their own server answers.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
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
        // The wait ends once shop_price is present, meaning the fetch for player_7 has been
        // parsed.
        assertTrue(ExampleHost.waitFor(() -> UPAdsSdk.getAbtConfig("shop_price") != null));

        // The account id sent by init appears in the request body as gameAccountId.
        assertTrue(host.server.getLastBody("/api/abtest").contains("gameAccountId=player_7"));
        assertEquals("a", UPAdsSdk.getAbtConfig("shop_price").getString("group"));
        // PolyProxy returns the config as a JSON string: reward_level holds reward_times 5, and an
        // unknown test gives "{}".
        assertEquals(5, new JSONObject(PolyProxy.getAbtConfig("reward_level")).getInt("reward_times"));
        assertEquals("{}", PolyProxy.getAbtConfig("no_such_test"));
    }

    @Test
    public void initForAnotherAccountFetchesThatAccountsConfig() throws Exception {
        host.startServer(PrivacyConsentTest.serverConfig()).startGame(false);
        host.server.setAbt(new JSONObject("{\"shop_price\":{\"group\":\"c\"}}"));
        UPAdsSdk.initAbtConfigJson("player_7", false, 0, "store", null, 0, null);
        assertTrue(ExampleHost.waitFor(() -> UPAdsSdk.getAbtConfig("shop_price") != null
                && "c".equals(UPAdsSdk.getAbtConfig("shop_price").optString("group"))));

        host.server.setAbt(new JSONObject("{\"shop_price\":{\"group\":\"d\"}}"));
        // Initialising for a second account with different arguments must fetch again; group "d"
        // can only come from that new fetch.
        UPAdsSdk.initAbtConfigJson("player_8", true, 1, "store", null, 0, null);
        assertTrue(ExampleHost.waitFor(() -> "d".equals(UPAdsSdk.getAbtConfig("shop_price").optString("group"))));
        assertTrue(host.server.getLastBody("/api/abtest").contains("gameAccountId=player_8"));
    }

    @Test
    public void initsWhileTheFetchIsUnansweredLeaveItsRetries() throws Exception {
        host.startServer(PrivacyConsentTest.serverConfig()).startGame(false);
        // Port 0 picks a free port, and the socket only accepts, never answers, so the SDK's
        // request stays unanswered; the 20 s timeout keeps accept from blocking forever.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            silent.setSoTimeout(20000);
            System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
            UPAdsSdk.initAbtConfigJson("player_9", false, 0, "store", null, 0, null);
            // Other SDK requests may arrive first, so connections are accepted and closed until
            // one whose first line names /api/abtest.
            Socket fetch = silent.accept();
            while (!new BufferedReader(new InputStreamReader(fetch.getInputStream())).readLine().contains("/api/abtest")) {
                fetch.close();
                fetch = silent.accept();
            }
            // each runs the fetch task, which returns while the fetch is in flight
            for (int i = 0; i < 8; i++) {
                UPAdsSdk.initAbtConfigJson("player_9", false, 0, "store", null, 0, null);
            }
            // A task queued on the work thread must finish within 5 s, which shows the thread
            // still runs new work while the fetch hangs.
            CountDownLatch ran = new CountDownLatch(1);
            Helper.runOnWorkThread(ran::countDown);
            assertTrue(ran.await(5, TimeUnit.SECONDS));
            // the fetch fails; its retry goes to the stand-in server
            System.setProperty(ServerUrls.SERVER_PROPERTY, host.server.baseUrl());
            fetch.close();
        }
        // Any abtest request reaching the test server shows the retry survived the eight inits
        // made during the hang.
        assertTrue(ExampleHost.waitFor(() -> host.server.countRequests("/api/abtest") > 0));
    }
}

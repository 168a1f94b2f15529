/*
 * Checks StandardBannerAd's source order, retry, delayed showing and network rules in one run,
 * since the SDK can start only once per JVM. Extra banner placements are added to the server
 * config before the game starts. Each step then builds a banner, drains the SDK's threads or polls
 * its view, and asserts which ad view sits in the banner's container and whether it is visible.
 * Later steps change live OnlineConfig entries and the shadow connectivity state, so the order of
 * the steps matters.
 */
package com.up.ads.wrapper.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.my.target.ads.MyTargetView;
import com.up.ads.UPAdsSdk;
import com.up.ads.example.ExampleHost;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.tool.Helper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * BannerAd against the stand-in server's config.json plus two placements: a failing first source
 * is loaded again after AdState's interval and then replaces the second source's banner, and
 * delay_show keeps a loaded banner GONE. (One method: the SDK is static, one start per JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void retriedFirstSourceReplacesSecondAndDelayShowKeepsGone() throws Exception {
        JSONObject server = ExampleHost.serverConfig();
        JSONObject banners = server.getJSONObject("config").getJSONObject("ads_config").getJSONObject("banner");
        // banner_two lists vk first with a slot that gets no ad, then toutiao, so the first load
        // falls through to the second source.
        banners.put("banner_two", new JSONObject().put("affs", new JSONArray()
                .put(new JSONObject("{aff_name:vk,slot_id:abc}"))
                .put(new JSONObject("{aff_name:toutiao,app_id:tt-app-1,slot_id:tt-banner-2}"))));
        // A delay_show of 3600 lies far beyond the test's run, so this banner must stay hidden
        // after loading.
        banners.put("banner_delayed", new JSONObject().put("delay_show", 3600)
                .put("affs", new JSONArray().put(new JSONObject("{aff_name:vk,slot_id:'200003'}"))));
        banners.put("banner_soon", new JSONObject()
                .put("affs", new JSONArray().put(new JSONObject("{aff_name:vk,slot_id:'200005'}"))));
        // banner_wifi may load only on Wi-Fi; banner_gone is destroyed before any network arrives.
        banners.put("banner_wifi", new JSONObject().put("only_wifi", 1)
                .put("affs", new JSONArray().put(new JSONObject("{aff_name:vk,slot_id:'200006'}"))));
        banners.put("banner_gone", new JSONObject()
                .put("affs", new JSONArray().put(new JSONObject("{aff_name:vk,slot_id:'200007'}"))));
        host.startServer(server).startGame(false);
        // Placements are stored under the BANNER_ prefix; finding the added ones shows the new
        // config has been read.
        assertTrue(ExampleHost.waitFor(() -> OnlineConfig.getInstance().getBannerConfig("BANNER_banner_two") != null
                && OnlineConfig.getInstance().getBannerConfig("BANNER_banner_delayed") != null));

        StandardBannerAd two = new StandardBannerAd(host.activity, "banner_two");
        // The container exists before any ad loads; each loaded ad view becomes its child.
        final ViewGroup twoView = (ViewGroup) two.getBannerView();
        final List<Class<?>> shown = Collections.synchronizedList(new ArrayList<Class<?>>());
        two.setUpBannerAdListener(new UPBannerAdListener() {
            @Override
            public void onDisplayed() {
                // Records which ad view is in the container at each display, which tells the two
                // sources apart.
                shown.add(twoView.getChildAt(0).getClass());
            }

            @Override
            public void onClicked() {
            }
        });
        // Both threads are drained so the first load has run its course before asserting.
        awaitSdkThreads();
        ExampleHost.idle(100);
        // vk's slot "abc" got no ad; toutiao's view (wrapped by its adapter) is shown.
        assertEquals(Arrays.<Class<?>>asList(RelativeLayout.class), shown);
        // Pointing vk's live source at a slot that serves an ad lets the timed retry succeed.
        OnlineConfig.getInstance().getBannerConfig("BANNER_banner_two").getSources().get(0).slotId = "200004";
        ExampleHost.idle(1500);
        // After 1.5 s there is still one display: the retry waits for the first interval.
        assertEquals("vk not retried before AdState's first interval (2 s)", 1, shown.size());
        assertTrue("vk retried", ExampleHost.waitFor(() -> shown.size() == 2));
        assertEquals("vk replaced toutiao", MyTargetView.class, shown.get(1));
        // The new view replaces the old one rather than being added beside it.
        assertEquals(1, twoView.getChildCount());

        StandardBannerAd delayed = new StandardBannerAd(host.activity, "banner_delayed");
        final ViewGroup delayedView = (ViewGroup) delayed.getBannerView();
        assertTrue(ExampleHost.waitFor(() -> delayedView.getChildCount() == 1));
        assertEquals("loaded, delay_show not reached", View.GONE, delayedView.getVisibility());
        // getBannerView returns the same container, also hidden.
        assertEquals(View.GONE, delayed.getBannerView().getVisibility());

        // Loaded before its delay since init (5 s from now) has passed: shown once it has.
        OnlineConfig.getInstance().getBannerConfig("BANNER_banner_soon").getTrigger()
                .setShowTime(System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() + 5000);
        StandardBannerAd soon = new StandardBannerAd(host.activity, "banner_soon");
        final ViewGroup soonView = (ViewGroup) soon.getBannerView();
        final List<String> soonShown = Collections.synchronizedList(new ArrayList<String>());
        soon.setUpBannerAdListener(new UPBannerAdListener() {
            @Override
            public void onDisplayed() {
                soonShown.add("displayed");
            }

            @Override
            public void onClicked() {
            }
        });
        assertTrue(ExampleHost.waitFor(() -> soonView.getChildCount() == 1));
        // Loaded while hidden, then visible, with onDisplayed fired only once.
        assertEquals(View.GONE, soonView.getVisibility());
        assertTrue("shown after the delay", ExampleHost.waitFor(() -> soonView.getVisibility() == View.VISIBLE));
        assertEquals(Collections.singletonList("displayed"), soonShown);

        // Wi-Fi-only banner on cellular waits through a cellular event and loads on Wi-Fi; a
        // banner destroyed while waiting for a network loads on neither.
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = shadowOf(manager);
        // Robolectric's default active network, kept so the cellular state can be restored later.
        NetworkInfo cellular = manager.getActiveNetworkInfo();
        // Created on cellular, so this Wi-Fi-only banner has to wait.
        final ViewGroup wifiView = (ViewGroup) new StandardBannerAd(host.activity, "banner_wifi").getBannerView();
        awaitSdkThreads();
        // With no active network the next banner waits for one, and it is destroyed while waiting.
        connectivity.setActiveNetworkInfo(null);
        StandardBannerAd gone = new StandardBannerAd(host.activity, "banner_gone");
        ViewGroup goneView = (ViewGroup) gone.getBannerView();
        awaitSdkThreads();
        gone.destroy();
        connectivity.setActiveNetworkInfo(cellular);
        // Cellular returns with a connectivity broadcast: the Wi-Fi banner must keep waiting and
        // the destroyed one must not load.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ExampleHost.idle(1000);
        awaitSdkThreads();
        // A connected Wi-Fi network is made active and announced; only then may the Wi-Fi banner
        // load.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        connectivity.setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue("wifi-only banner loaded on wifi", ExampleHost.waitFor(() -> wifiView.getChildCount() == 1));
        assertEquals("no load after destroy", 0, goneView.getChildCount());
    }

    /** Waits until the SDK's work thread, then its single load thread, have run what was queued. */
    private static void awaitSdkThreads() throws InterruptedException {
        // A latch posted behind the queued tasks counts down once they have run; the work thread
        // is drained first so any load it queued lands ahead of the second latch. Each wait fails
        // the test after 5 s.
        CountDownLatch work = new CountDownLatch(1);
        Helper.runOnWorkThread(work::countDown);
        assertTrue(work.await(5, TimeUnit.SECONDS));
        CountDownLatch load = new CountDownLatch(1);
        Helper.addToSingleThread(load::countDown);
        assertTrue(load.await(5, TimeUnit.SECONDS));
    }
}

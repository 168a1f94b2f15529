package com.up.ads.example;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.up.ads.unity.PolyProxy;
import com.up.ads.wrapper.banner.RectangleBannerAd;
import com.up.ads.wrapper.banner.UPBannerAdListener;
import com.up.ads.wrapper.banner.UPGameEasyBannerWrapper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Banners. From Unity, right after iniSDK (the config may still be on its way): show a top banner
 * (banner_top: vk, toutiao) and a bottom banner (banner_bottom: youlan, vk), hide both, remove
 * both. From Java: a RectangleBannerAd (config.json plus a rectangle placement) put in the
 * activity, and UPGameEasyBannerWrapper with a callback for its placement. Every UnitySendMessage,
 * the listener calls and the SDK's log are printed.
 * Run: mvn -q test -Dtest=BannerExample
 */
@RunWith(RobolectricTestRunner.class)
public class BannerExample {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    private static boolean received(String function, int times) {
        return Collections.frequency(ExampleHost.functions(), function) >= times;
    }

    @Test
    public void banners() throws Exception {
        File file = new File(ExampleHost.class.getClassLoader().getResource("server/config.json").toURI());
        JSONObject server = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        server.getJSONObject("config").getJSONObject("ads_config").put("rectangle", new JSONObject()
                .put("rect_main", new JSONObject().put("affs", new JSONArray().put(new JSONObject("{aff_name:vk,slot_id:'300001'}")))));
        host.startServer(server).startGame(true);
        PolyProxy.setApplicationDefaultFoucus(true);

        System.out.println("== Unity: showTopBanner(banner_top), showBottomBanner(banner_bottom)");
        PolyProxy.showTopBanner("banner_top");
        PolyProxy.showBottomBanner("banner_bottom");
        assertTrue("both banners shown", ExampleHost.waitFor(() -> received("banner_didshow", 2)));
        ExampleHost.idle(500);

        System.out.println("== Unity: hideTopBanner(), hideBottomBanner()");
        PolyProxy.hideTopBanner();
        PolyProxy.hideBottomBanner();
        assertTrue("both banners hidden", ExampleHost.waitFor(() -> received("banner_topview_hidden", 1)
                && received("banner_bottomview_hidden", 1)));

        System.out.println("== Unity: removeBanner(banner_top), removeBanner(banner_bottom)");
        PolyProxy.removeBanner("banner_top");
        PolyProxy.removeBanner("banner_bottom");
        assertTrue("both banners removed", ExampleHost.waitFor(() -> received("banner_didremove", 2)));
        System.out.println("== Unity received " + ExampleHost.functions());

        System.out.println("== Java: new RectangleBannerAd(activity, rect_main), its view added to the activity");
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        RectangleBannerAd rectangle = new RectangleBannerAd(host.activity, "rect_main");
        rectangle.setUpBannerAdListener(listener("rect_main", events));
        final ViewGroup rectView = (ViewGroup) rectangle.getBannerView();
        host.activity.addContentView(rectView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        assertTrue("rectangle shown", ExampleHost.waitFor(() -> events.contains("rect_main onDisplayed")));
        System.out.println("== rectangle view holds " + rectView.getChildAt(0).getClass().getName());
        rectView.getChildAt(0).performClick();
        rectangle.destroy();

        System.out.println("== Java: UPGameEasyBannerWrapper, top banner banner_top with its callback");
        UPGameEasyBannerWrapper easy = UPGameEasyBannerWrapper.getInstance();
        easy.initGameBannerWithActivity(host.activity);
        easy.addBannerCallbackAtADPlaceId("banner_top", listener("banner_top", events));
        easy.showTopBannerAtADPlaceId("banner_top");
        assertTrue("easy banner shown", ExampleHost.waitFor(() -> events.contains("banner_top onDisplayed")));
        easy.hideTopBanner();
        easy.removeGameBannerAtADPlaceId("banner_top");
        ExampleHost.idle(100);
        System.out.println("== Java listener calls " + events);
    }

    private static UPBannerAdListener listener(final String placement, final List<String> events) {
        return new UPBannerAdListener() {
            @Override
            public void onDisplayed() {
                events.add(placement + " onDisplayed");
                System.out.println("== listener " + placement + " onDisplayed");
            }

            @Override
            public void onClicked() {
                events.add(placement + " onClicked");
                System.out.println("== listener " + placement + " onClicked");
            }
        };
    }
}

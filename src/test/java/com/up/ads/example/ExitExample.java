package com.up.ads.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.up.ads.UPExitAd;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.exit.impl.InnerSingleExitAdapter;
import com.up.ads.adapter.exit.inner.UPAppsAdsActivity;
import com.up.ads.adapter.exit.inner.list.UPInnerListExitAdActivity;
import com.up.ads.adapter.exit.inner.single.UPInnerSingleExitAdActivity;
import com.up.ads.manager.a.AdState;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.storage.ResourceFiles;
import com.up.ads.tool.Helper;
import com.up.ads.unity.ExitAdController;
import com.up.ads.unity.PolyProxy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/**
 * The exit ad from a Unity game: the config has an inner exit, first "single", then (a new config
 * version from the server) "list" with list_number 2. Each time the game's back press
 * (PolyProxy.onBackPressed) shows the exit screen; its views are read and printed, and its buttons
 * (the ad, more, cancel, yes) send the exitad_* messages to Unity.
 * Run: mvn -q test -Dtest=ExitExample
 */
@RunWith(RobolectricTestRunner.class)
public class ExitExample {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void exitSingleThenList() throws Exception {
        JSONObject server = serverConfig();
        JSONObject config = server.getJSONObject("config");
        config.put("ttl", 5); // version check every 5 s, so the list config arrives soon
        // A loaded exit ad stays the one shown while it is valid, so the single one lasts only 5 s (aff_ttl).
        JSONObject aff = config.getJSONObject("ads_config").getJSONObject("exit_ads").getJSONArray("affs").getJSONObject(0);
        aff.put("aff_ttl", 5);
        host.startServer(server).startGame(true);
        assertTrue("config fetched", ExampleHost.waitFor(() -> OnlineConfig.getInstance().getExitConfig("EXIT_exit_ads") != null));
        // The house-ad images are downloaded (and the start's preload has run) before the first back press.
        assertTrue("images cached", ExampleHost.waitFor(ExitExample::imagesCached));
        // ExitAdController takes the exit ad on its work thread 2000 ms after iniSDK.
        ExampleHost.idle(2000);
        assertTrue("Unity exit ad taken", ExampleHost.waitFor(ExitExample::controllerHasExitAd));
        assertTrue("single exit ready", ExampleHost.waitFor(() -> UPExitAd.getInstance(host.activity).isReady()));

        System.out.println("== Unity back press (single)");
        UPInnerSingleExitAdActivity single = backPress(UPInnerSingleExitAdActivity.class);
        printViews("single exit screen", single);
        click(single, "ad_inner_exit_single_image");
        Intent market = shadowOf(application()).getNextStartedActivity();
        System.out.println("== ad click opens " + market.getAction() + " " + market.getData());
        click(single, "ad_inner_exit_single_button_more");
        openMore();
        click(single, "ad_inner_exit_single_button_cancel");
        System.out.println("== Unity messages " + ExampleHost.functions());

        System.out.println("== server: exit_ads_type list, list_number 2, ver 2");
        JSONObject exit = config.getJSONObject("ads_config").getJSONObject("exit_ads");
        exit.put("exit_ads_type", "list").put("list_number", 2);
        aff.put("aff_ttl", 3600);
        host.server.setConfig(config);
        host.server.setVersion("2");
        assertTrue("list config fetched", ExampleHost.waitFor(() -> "2".equals(AdState.getInstance().getUserId())));
        // The wrapper keeps a loaded ad while it is valid (aff_ttl, wall clock), so the single one gives way first.
        assertTrue("single ad expired", ExampleHost.waitFor(() -> !InnerSingleExitAdapter.getInstance().isLoadValid()));
        assertTrue("list exit ready", ExampleHost.waitFor(() -> UPExitAd.getInstance(host.activity).isReady()));

        System.out.println("== Unity back press (list)");
        UPInnerListExitAdActivity list = backPress(UPInnerListExitAdActivity.class);
        printViews("list exit screen", list);
        ListView listView = list.findViewById(id(list, "ad_inner_exit_list_list"));
        assertEquals(2, listView.getAdapter().getCount());
        click(listView.getChildAt(0), "ad_inner_exit_list_item_free");
        market = shadowOf(application()).getNextStartedActivity();
        System.out.println("== item click opens " + market.getAction() + " " + market.getData());
        click(list, "ad_inner_exit_list_button_more");
        openMore();
        click(list, "ad_inner_exit_list_button_yes");
        System.out.println("== Unity messages " + ExampleHost.functions());
        System.out.println("== click reports " + host.server.getRequests().stream()
                .filter(r -> r.contains("/track/")).collect(java.util.stream.Collectors.toList()));
    }

    private JSONObject serverConfig() throws Exception {
        File dir = new File(ExitExample.class.getClassLoader().getResource("server/config.json").toURI()).getParentFile();
        return new JSONObject(new String(Files.readAllBytes(new File(dir, "config.json").toPath()), "UTF-8"));
    }

    private static boolean controllerHasExitAd() throws Exception {
        Field field = ExitAdController.class.getDeclaredField("exitAd");
        field.setAccessible(true);
        return field.get(ExitAdController.getInstance()) != null;
    }

    /** True once every house-ad image of the config is in the cache. */
    public static boolean imagesCached() {
        List<AdInfo> ads = AdState.getInstance().getAdapters();
        if (ads == null || ads.isEmpty()) {
            return false;
        }
        for (AdInfo ad : ads) {
            if (!ResourceFiles.isCached(ad.imgH) || !ResourceFiles.isCached(ad.imgV) || !ResourceFiles.isCached(ad.button)) {
                return false;
            }
        }
        return true;
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /** PolyProxy.onBackPressed, then builds the screen it started. */
    private <T extends Activity> T backPress(Class<T> type) {
        UnityPlayer.SENT_MESSAGES.clear();
        PolyProxy.onBackPressed();
        ExampleHost.idle(100);
        Intent intent = shadowOf(application()).getNextStartedActivity();
        assertNotNull("an exit screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void openMore() {
        Intent intent = shadowOf(application()).getNextStartedActivity();
        assertNotNull("more apps started", intent);
        UPAppsAdsActivity more = Robolectric.buildActivity(UPAppsAdsActivity.class, intent).setup().get();
        WebView web = more.findViewById(id(more, "ad_apps_ads_webview"));
        TextView title = more.findViewById(id(more, "ad_apps_ads_title"));
        System.out.println("== more apps screen: title \"" + title.getText() + "\", page " + shadowOf(web).getLastLoadedUrl());
        more.findViewById(id(more, "ad_apps_ads_close")).performClick();
        System.out.println("== more apps closed: " + more.isFinishing());
    }

    private static int id(Context context, String name) {
        return Helper.getResId(context, "id", name);
    }

    private static void click(Activity a, String name) {
        click(a.getWindow().getDecorView(), name);
    }

    private static void click(View root, String name) {
        System.out.println("== click " + name);
        root.findViewById(id(root.getContext(), name)).performClick();
        ExampleHost.idle(50);
    }

    private static void printViews(String title, Activity a) {
        System.out.println("== " + title + " (" + a.getClass().getSimpleName() + ")");
        print(a.getWindow().getDecorView().findViewById(android.R.id.content), a, "  ");
    }

    private static void print(View v, Activity a, String indent) {
        String name = v.getId() > 0 ? safeName(a, v.getId()) : "";
        StringBuilder line = new StringBuilder(indent + v.getClass().getSimpleName() + " " + name);
        if (v.getVisibility() != View.VISIBLE) {
            line.append(v.getVisibility() == View.INVISIBLE ? " [invisible]" : " [gone]");
        }
        if (v instanceof TextView) {
            line.append(" \"").append(((TextView) v).getText()).append("\"");
        }
        if (v instanceof ImageView) {
            Drawable d = ((ImageView) v).getDrawable();
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
                line.append(" bitmap of ").append(shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromPath());
            } else {
                line.append(" drawable ").append(d);
            }
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), a, indent + "  ");
            }
        }
    }

    private static String safeName(Activity a, int id) {
        try {
            return a.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return "#" + id;
        }
    }
}

/*
 * Covers the single exit screen. One test starts the SDK with exit_ads_type single and shows the
 * exit ad, then takes the screen through a rotation and every button. It checks the listener
 * events, the market intents and the click tracking. The other test loads InnerSingleExitAd with
 * no house ads and expects one onError. Image checks read the path each displayed bitmap was
 * decoded from.
 */
package com.up.ads.wrapper.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.up.ads.UPExitAd;
import com.up.ads.adapter.exit.inner.UPAppsAdsActivity;
import com.up.ads.adapter.exit.inner.single.InnerSingleExitAd;
import com.up.ads.adapter.exit.inner.single.UPInnerSingleExitAdActivity;
import com.up.ads.example.ExampleHost;
import com.up.ads.manager.a.AdState;
import com.up.ads.tool.Helper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InnerSingleExitTest {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void singleExitShowsOneAdAndItsButtonsReachTheListener() throws Exception {
        ExitTestSupport.Events events = new ExitTestSupport.Events();
        UPExitAd exitAd = ExitTestSupport.startReady(host, "single", 0, events);
        ActivityController<UPInnerSingleExitAdActivity> controller = ExitTestSupport.show(exitAd, UPInnerSingleExitAdActivity.class);
        UPInnerSingleExitAdActivity screen = controller.get();

        // Portrait shows the vertical image of a house ad, landscape its horizontal one.
        String imagePath = imagePath(screen);
        // Either house ad may be picked, so the path is matched against ad 1 or 2 and the chosen
        // number is kept.
        assertTrue(imagePath, imagePath.matches(".*/cache/files/ad[12]_v\\.png"));
        // Example: a path ending in /cache/files/ad2_v.png gives n = "2".
        String n = imagePath.replaceAll(".*/ad([12])_v\\.png", "$1");
        RuntimeEnvironment.setQualifiers("+land");
        // After the rotation the same ad shows its horizontal image.
        controller.configurationChange();
        assertTrue(imagePath(screen).endsWith("/cache/files/ad" + n + "_h.png"));

        // The ad opens its market URL and reports its click URL.
        ExitTestSupport.click(screen, "ad_inner_exit_single_image");
        // The market URL depends on which ad was shown.
        assertEquals("market://details?id=com.example.game." + ("1".equals(n) ? "one" : "two"),
                ExitTestSupport.nextStarted().getDataString());
        // The click is reported on the server's tracking path with that ad's id.
        assertTrue("click reported", ExampleHost.waitFor(
                () -> host.server.getRequests().contains("GET /track/click?id=inner_ad_" + n)));
        // With no app that opens the market URL, a tap still counts and does not crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ExitTestSupport.click(screen, "ad_inner_exit_single_image");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        ExitTestSupport.click(screen, "ad_inner_exit_single_button_more");
        // More opens the app list screen.
        assertEquals(UPAppsAdsActivity.class.getName(), ExitTestSupport.nextStarted().getComponent().getClassName());
        ExitTestSupport.click(screen, "ad_inner_exit_single_button_cancel");

        // Both image taps count as clicks, ahead of more and cancel.
        assertEquals(Arrays.asList("displayed", "clicked", "clicked", "clickedMore", "cancel"), events.list);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void singleExitWithoutHouseAdsReportsTheFailedLoad() {
        // What a start whose config lists no house ads leaves: no ad to pick.
        AdState.getInstance().setInnerAds(new ArrayList<>());
        List<String> calls = new ArrayList<>();
        InnerSingleExitAd ad = new InnerSingleExitAd(RuntimeEnvironment.getApplication());
        ad.setListener(ExitTestSupport.recorder(calls));
        ad.load();
        assertEquals(Arrays.asList("onError"), calls);
        assertFalse(ad.isLoaded());
    }

    private static String imagePath(UPInnerSingleExitAdActivity screen) {
        ImageView image = screen.findViewById(Helper.getResId(screen, "id", "ad_inner_exit_single_image"));
        // Robolectric's shadow bitmap records the file it was decoded from.
        return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath();
    }
}

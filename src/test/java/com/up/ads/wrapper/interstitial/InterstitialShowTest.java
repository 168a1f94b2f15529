/*
 * Runs one AdMob interstitial placement through load, show, close and a second show. The config
 * sets a show delay between rdelay_show_min and rdelay_show_max milliseconds and sets
 * show_remove_ad_msg to 1. The test checks that nothing is displayed for the first 990 ms after
 * show(), and that closing the first ad starts the dialog activity with the ad_close_tip text.
 * After the reload, a second show must give displayed and closed again without that dialog.
 */
package com.up.ads.wrapper.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import com.up.ads.UPInterstitialAd;
import com.up.ads.example.ExampleHost;
import com.up.ads.tool.Helper;
import com.up.ads.wrapper.activity.UPInterstitialDialogActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

/**
 * An AdMob placement (network stand-in) from load to close and reload, with the show delay of
 * rdelay_show_min..max and the once-a-day "remove ads" dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialShowTest {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void loadShowCloseAndReload() throws Exception {
        // DateUtils reads the fake clock (from 1970-01-01) and the SDK the real one: set the fake one to now
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        host.startServer(InterstitialTestSupport.configWithInterstitials("{\"inter_admob\": {\"rdelay_show_min\": 1000,"
                + " \"rdelay_show_max\": 2000, \"show_remove_ad_msg\": 1, \"affs\": [{\"aff_ttl\": 3600, \"aff_name\": \"admob\","
                + " \"ad_unit_id\": \"admob-inter-unit-1\"}]}}")).startGame(false);
        InterstitialTestSupport.waitForPlacement("inter_admob");
        UPInterstitialAd ad = new UPInterstitialAd(host.activity, "inter_admob");
        InterstitialTestSupport.Events events = new InterstitialTestSupport.Events();
        ad.setUpInterstitialAdListener(events);
        // The same Events object is both listener and load callback, so the load result and the
        // show events share one ordered list.
        ad.load(events);
        assertTrue(ExampleHost.waitFor(() -> events.has("loaded inter_admob")));
        assertTrue(ad.isReady());

        ad.show();
        // 990 ms is just under rdelay_show_min of 1000, so the ad must not have been displayed
        // yet.
        ExampleHost.idle(990);
        assertEquals(Arrays.asList("loaded inter_admob"), events.list);
        assertTrue(ExampleHost.waitFor(() -> events.has("closed")));
        assertEquals(Arrays.asList("loaded inter_admob", "displayed", "closed"), events.list);
        // The next activity started after the close is the remove-ads dialog, since
        // show_remove_ad_msg is 1.
        Intent dialog = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UPInterstitialDialogActivity.class.getName(), dialog.getComponent().getClassName());
        UPInterstitialDialogActivity tip = Robolectric.buildActivity(UPInterstitialDialogActivity.class, dialog).setup().get();
        assertEquals(tip.getString(Helper.getResId(tip, "string", "ad_close_tip")),
                ((TextView) tip.findViewById(Helper.getResId(tip, "id", "ad_dialog_msg"))).getText().toString());

        // reloaded after the close; the dialog does not come again the same day
        assertTrue(ExampleHost.waitFor(ad::isReady));
        ad.show();
        assertTrue(ExampleHost.waitFor(() -> events.list.size() == 5));
        assertEquals(Arrays.asList("loaded inter_admob", "displayed", "closed", "displayed", "closed"), events.list);
        // No activity starts after the second close, because the dialog has already been shown
        // that day.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

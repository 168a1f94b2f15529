package com.up.ads.wrapper.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.up.ads.UPInterstitialAd;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.interstitial.inner.InnerInterstitialAd;
import com.up.ads.adapter.interstitial.inner.UPInnerInterstitialAdActivity;
import com.up.ads.example.ExampleHost;
import com.up.ads.storage.ResourceFiles;
import com.up.ads.tool.Helper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

/**
 * The house-ad interstitial: its screen shows the offer's images from the resource cache, a click
 * opens the offer's URL and reports its click URL (a click that no app can open keeps the screen),
 * the close button closes the ad, and offers are drawn by weight.
 */
@RunWith(RobolectricTestRunner.class)
public class InnerInterstitialScreenTest {
    /**
     * A new host per test; tearDown stops it, so no server or game is left running for the next
     * test.
     */
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void innerScreenShowsCachedImages() throws Exception {
        host.startServer(null).startGame(false);
        InterstitialTestSupport.waitForPlacement("inter_inner");
        UPInterstitialAd ad = new UPInterstitialAd(host.activity, "inter_inner");
        InterstitialTestSupport.Events events = new InterstitialTestSupport.Events();
        ad.setUpInterstitialAdListener(events);
        assertTrue(ExampleHost.waitFor(ad::isReady)); // once the images are downloaded

        ad.show();
        Intent[] started = new Intent[1];
        // The lambda cannot assign a local variable, so the one-slot array carries the started
        // intent out of the wait.
        assertTrue(ExampleHost.waitFor(() -> (started[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        // Robolectric only records the start, so the screen is built from that intent to receive
        // its extras.
        UPInnerInterstitialAdActivity screen = Robolectric.buildActivity(UPInnerInterstitialAdActivity.class, started[0]).setup().get();
        // The offer is looked up by the intent's "name" extra, so the checks use the offer the
        // screen actually got.
        AdInfo offer = InnerInterstitialAd.getInstance(started[0].getStringExtra("name")).getAdInfo();
        assertTrue(shows(screen, "ad_inner_image", offer.imgV)); // portrait
        assertTrue(shows(screen, "ad_inner_play", offer.button));

        screen.findViewById(Helper.getResId(screen, "id", "ad_inner_play")).performClick();
        Intent view = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(offer.clickUrl, view.getDataString());
        // The server records requests as "GET " plus the path, so the base URL is cut from the
        // click track URL.
        String click = "GET " + offer.clickTrackUrl.substring(host.server.baseUrl().length());
        assertTrue(ExampleHost.waitFor(() -> host.server.getRequests().contains(click)));
        // With checkActivities on, starting an intent that no activity resolves throws. The click
        // on the image below must still count as clicked and keep the screen open.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app opens the offer
        screen.findViewById(Helper.getResId(screen, "id", "ad_inner_image")).performClick();
        assertFalse(screen.isFinishing());

        ExampleHost.idle(offer.autoCloseSeconds * 1000L); // the close button comes after the countdown
        screen.findViewById(Helper.getResId(screen, "id", "ad_inner_close")).performClick();
        assertEquals(Arrays.asList("displayed", "clicked", "clicked", "closed"), events.list);
        assertTrue(screen.isFinishing());

        // offers are drawn by weight: with weights 1 and 1 the second gets about half the draws
        int second = 0;
        // For 200 fair draws the mean is 100 and the spread is about 7 (sqrt of 200 × 0.5 × 0.5).
        // Bounds of 50 and 150 are about 7 spreads wide, so a fair draw almost never fails.
        for (int i = 0; i < 200; i++) {
            InnerInterstitialAd draw = new InnerInterstitialAd(host.activity);
            draw.load();
            if ("inner_ad_2".equals(draw.getAdInfo().adId)) second++;
            draw.destroy();
        }
        assertTrue(second + " of 200", second > 50 && second < 150); // about 100
    }

    /**
     * Decodes the cached file again and compares pixels with what the view holds. This expects a
     * BitmapDrawable in the view.
     */
    private static boolean shows(UPInnerInterstitialAdActivity screen, String id, String url) {
        ImageView view = screen.findViewById(Helper.getResId(screen, "id", id));
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.sameAs(BitmapFactory.decodeFile(ResourceFiles.getCacheFile(url).getAbsolutePath()));
    }
}

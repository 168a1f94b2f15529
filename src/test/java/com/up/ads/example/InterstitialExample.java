package com.up.ads.example;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.interstitial.inner.InnerInterstitialAd;
import com.up.ads.adapter.interstitial.inner.UPInnerInterstitialAdActivity;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.storage.ResourceFiles;
import com.up.ads.tool.Helper;
import com.up.ads.unity.PolyProxy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The interstitial job from Unity: for the placements inter_inner (house ad) and inter_admob
 * (AdMob stand-in) the game sets the callback (which loads), asks whether the ad is ready, shows it
 * and closes it. The Unity messages are printed as they arrive; the inner ad's screen is built from
 * the intent the SDK starts and its views are read.
 * Run: mvn -q test -Dtest=InterstitialExample
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialExample {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void unityInterstitials() throws Exception {
        host.startServer(null).startGame(true);
        assertTrue("config fetched and parsed", ExampleHost.waitFor(() -> OnlineConfig.getInstance().getInterstitialConfigs().size() == 2));
        System.out.println("== interstitial placements " + OnlineConfig.getInstance().getInterstitialConfigs().keySet());

        for (String placement : new String[]{"inter_inner", "inter_admob"}) {
            System.out.println("== Unity setInterstitialCallbackAt(" + placement + ")");
            PolyProxy.setInterstitialCallbackAt(placement);
            assertTrue(placement + " loaded", ExampleHost.waitFor(() -> received("interstitial_didloadsuccess", placement)
                    || received("interstitial_didloadfail", placement)));
            assertTrue(placement + " load success", received("interstitial_didloadsuccess", placement));

            boolean ready = PolyProxy.isInterstitialReady(placement);
            System.out.println("== Unity isInterstitialReady(" + placement + "): " + ready);
            assertTrue(ready);

            System.out.println("== Unity showInterstitial(" + placement + ")");
            PolyProxy.showInterstitial(placement);
            if (placement.equals("inter_inner")) {
                // The SDK starts the inner screen from its context; the host builds it from that intent.
                Intent[] started = new Intent[1];
                assertTrue("inner screen started", ExampleHost.waitFor(() ->
                        (started[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
                Intent intent = started[0];
                System.out.println("== started " + intent.getComponent().getClassName() + " " + intent.getExtras());
                UPInnerInterstitialAdActivity screen = Robolectric.buildActivity(UPInnerInterstitialAdActivity.class, intent).setup().get();
                AdInfo offer = InnerInterstitialAd.getInstance(intent.getStringExtra("name")).getAdInfo();
                System.out.println("== offer " + offer.adId + " " + offer.title + ", countdown " + offer.autoCloseSeconds + " s");
                printInnerScreen(screen, offer);
                ExampleHost.idle(offer.autoCloseSeconds * 1000L + 100);
                printInnerScreen(screen, offer);
                View close = screen.findViewById(Helper.getResId(screen, "id", "ad_inner_close"));
                System.out.println("== click close");
                close.performClick();
                System.out.println("== inner screen finishing: " + screen.isFinishing());
            }
            assertTrue(placement + " shown and closed", ExampleHost.waitFor(() -> received("interstitial_didshow", placement)
                    && received("interstitial_didclose", placement)));
        }
        System.out.println("== Unity functions received: " + ExampleHost.functions());
    }

    /** Prints each view of the inner screen, and for images which cached file of the offer they show. */
    private static void printInnerScreen(UPInnerInterstitialAdActivity screen, AdInfo offer) {
        for (String name : new String[]{"ad_inner_image", "ad_inner_play", "ad_inner_close", "ad_inner_close_text"}) {
            View v = screen.findViewById(Helper.getResId(screen, "id", name));
            assertNotNull(name, v);
            String text = "";
            if (v instanceof ImageView) {
                Drawable d = ((ImageView) v).getDrawable();
                text = "drawable " + (d == null ? null : d.getClass().getSimpleName());
                if (d instanceof BitmapDrawable) {
                    Bitmap shown = ((BitmapDrawable) d).getBitmap();
                    text = "bitmap " + shown.getWidth() + "x" + shown.getHeight();
                    for (String url : new String[]{offer.imgH, offer.imgV, offer.button}) {
                        if (shown.sameAs(BitmapFactory.decodeFile(ResourceFiles.getCacheFile(url).getAbsolutePath()))) {
                            text += " = cached " + url;
                        }
                    }
                }
            } else if (v instanceof TextView) {
                text = "text \"" + ((TextView) v).getText() + "\"";
            }
            System.out.println("== view " + name + " visible=" + (v.getVisibility() == View.VISIBLE) + " " + text);
        }
    }

    private static boolean received(String function, String placement) {
        synchronized (UnityPlayer.SENT_MESSAGES) {
            for (String[] m : UnityPlayer.SENT_MESSAGES) {
                try {
                    JSONObject o = new JSONObject(m[2]);
                    if (function.equals(o.optString("function")) && placement.equals(o.optString("cpadsid"))) {
                        return true;
                    }
                } catch (Exception e) {
                    // not a JSON message
                }
            }
        }
        return false;
    }
}

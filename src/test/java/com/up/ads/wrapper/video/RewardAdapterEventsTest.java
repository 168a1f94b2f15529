/*
 * Builds rewarded video adapters straight from the factory for a hand-made AdPlatformConfig and
 * records, in order, what each reports to its LoadCallback and BaseAdListener. The tests cover a
 * full rewarded show for chartboost and domob, and unity adapters that share one game id but hear
 * only their own placement. They also cover a vungle load that errors while another init runs and
 * succeeds on retry, and a facebook load with the auction enabled but no user token. Load keys
 * take forms such as unity_video.
 */
package com.up.ads.wrapper.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.up.ads.adapter.AbstractAdAdapter;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.common.AdAdapterFactory;
import com.up.ads.adapter.common.AdPlatformConfig;
import com.up.ads.adapter.common.AdType;
import com.up.ads.example.ExampleHost;
import com.up.ads.example.GameActivity;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.manager.load.LoadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Reward adapters made by the rewarded video factory from a source config, as the load strategy
 * makes them, with the stand-in SDKs answering: what reaches their load callback and ad listener.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAdapterEventsTest {
    /**
     * One GameActivity, built through setup(), is the context for every adapter in a test.
     */
    private final Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

    @Test
    public void completedVideoIsRewarded() {
        AdPlatformConfig domob = source("domob", null, null, null);
        domob.publisherId = "domob-publisher-1";
        // chartboost gets an app id and a secret, domob only a publisher id; each must give
        // opened, rewarded and closed on show.
        for (AdPlatformConfig source : new AdPlatformConfig[]{source("chartboost", "cb-app-1", null, "cb-sign-1"), domob}) {
            Recorder events = load(source);
            ExampleHost.waitFor(() -> events.has("loaded"));
            // Clearing the list after the load leaves only the show's events to compare.
            events.list.clear();
            events.adapter.show();
            ExampleHost.waitFor(() -> events.has("closed"));
            assertEquals(source.platformName, "[opened, rewarded, closed]", events.list.toString());
        }
    }

    @Test
    public void unityAdaptersHearOnlyTheirOwnPlacement() {
        Recorder a = load(source("unity", "unity-game-1", "video", null));
        ExampleHost.waitFor(() -> a.has("loaded"));
        a.adapter.show();
        ExampleHost.waitFor(() -> a.has("closed"));
        // A shown unity ad is spent and no longer ready.
        assertFalse(a.adapter.isReady());

        // a second adapter after init: its own placement loads, and a hears nothing of it
        Recorder b = load(source("unity", "unity-game-1", "rewardedVideo", null));
        ExampleHost.waitFor(() -> b.has("loaded"));
        ExampleHost.idle(100);
        // Recorder a still holds only its own events; b's load of rewardedVideo is not delivered
        // to it.
        assertEquals("[loaded unity_video, opened, closed]", a.list.toString());
        assertEquals("[loaded unity_rewardedVideo]", b.list.toString());

        // a third adapter on the ready placement is loaded at once and hears its show
        Recorder c = load(source("unity", "unity-game-1", "rewardedVideo", null));
        c.adapter.show();
        ExampleHost.waitFor(() -> c.has("closed"));
        assertEquals("[loaded unity_rewardedVideo, opened, closed]", c.list.toString());
    }

    @Test
    public void vungleLoadDuringAnotherInitAnswers() {
        AdPlatformConfig first = source("vungle", "vungle-app-1", "vungle-reward-1", null);
        // The first source also names the second placement as an extra one, while the second
        // adapter asks for that placement during the first init.
        first.extraPlacementIds = "vungle-reward-2";
        Recorder a = load(first);
        Recorder b = load(source("vungle", "vungle-app-1", "vungle-reward-2", null));
        ExampleHost.waitFor(() -> a.has("loaded"));
        b.adapter.load(b); // the retry
        ExampleHost.waitFor(() -> b.has("loaded"));
        // The load made during the other init ends in an error, and only the retry loads.
        assertEquals("[error vungle_vungle-reward-2, loaded vungle_vungle-reward-2]", b.list.toString());
    }

    @Test
    public void facebookBidWithoutAUserTokenFallsBackToAPlainLoad() {
        OnlineConfig.getInstance().enableCallAuctionSdk = true; // no analytics init here: the auction has no token
        AdPlatformConfig facebook = source("facebook", null, null, null);
        facebook.affId = "123_456";
        Recorder events = load(facebook);
        assertTrue(ExampleHost.waitFor(() -> events.has("loaded")));
    }

    /**
     * Any field not passed stays null; callers set platform-specific fields such as publisherId or
     * affId afterwards.
     */
    private static AdPlatformConfig source(String platform, String appId, String placementId, String secret) {
        AdPlatformConfig source = new AdPlatformConfig(AdType.REWARDVIDEO);
        source.platformName = platform;
        source.appId = appId;
        source.placementId = placementId;
        source.secret = secret;
        return source;
    }

    /** Creates the source's adapter through the factory and starts its load. */
    private Recorder load(AdPlatformConfig source) {
        Recorder recorder = new Recorder();
        recorder.adapter = AdAdapterFactory.createForType(AdType.REWARDVIDEO).createAdapter(activity, source.platformName);
        // The config and listener are set before load(), since a load can answer at once, as it
        // does for adapter c on an already ready placement.
        recorder.adapter.setPlatformConfig(source);
        recorder.adapter.setAdListener(recorder);
        recorder.adapter.load(recorder);
        return recorder;
    }

    /** Records the load results and ad events of one adapter, in order. */
    private static class Recorder implements LoadCallback, BaseAdListener {
        final List<String> list = new ArrayList<>();
        AbstractAdAdapter adapter;

        @Override public void onLoaded(String key) { list.add("loaded " + key); }
        /**
         * Only the key is kept and the message is dropped, so tests compare error entries by key.
         */
        @Override public void onError(String key, String msg) { list.add("error " + key); }
        @Override public void onAdOpened() { list.add("opened"); }
        @Override public void onAdClosed() { list.add("closed"); }
        @Override public void onAdClicked() { list.add("clicked"); }
        @Override public void onAdRewarded() { list.add("rewarded"); }

        /**
         * Matches by prefix, so has("loaded") is true for an entry such as "loaded unity_video".
         */
        boolean has(String event) {
            for (String e : list) {
                if (e.startsWith(event)) {
                    return true;
                }
            }
            return false;
        }
    }
}

package com.up.ads.wrapper.interstitial;

import static org.junit.Assert.assertTrue;

import com.up.ads.adapter.common.AdType;
import com.up.ads.example.ExampleHost;
import com.up.ads.manager.config.InterstitialConfig;
import com.up.ads.manager.config.OnlineConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared by the interstitial tests: the host's server config with the interstitial placements
 * replaced, and an app listener/load callback that records what it is told.
 */
class InterstitialTestSupport {

    /** server/config.json whose interstitial section is the given JSON. */
    static JSONObject configWithInterstitials(String interstitialJson) throws Exception {
        JSONObject config = ExampleHost.serverConfig();
        // Replaces the whole interstitial section, so only the given placements exist.
        config.getJSONObject("config").getJSONObject("ads_config").put("interstitial", new JSONObject(interstitialJson));
        return config;
    }

    /** Waits until the online config's placement is parsed, and returns it. */
    static InterstitialConfig waitForPlacement(String placement) {
        // Online config keys are the type, "_", then the placement, e.g. "_inter_admob" after the
        // type.
        String key = AdType.INTERSTITIAL + "_" + placement;
        assertTrue(placement + " parsed", ExampleHost.waitFor(() -> OnlineConfig.getInstance().getInterstitialConfig(key) != null));
        // Read again after the wait, since the lambda cannot return it.
        return OnlineConfig.getInstance().getInterstitialConfig(key);
    }

    /** Records listener events and load results in order. */
    static class Events implements UPInterstitialAdListener, UPInterstitialLoadCallback {
        /**
         * Callbacks can arrive on SDK threads, so every add and has is synchronized. Tests read
         * list directly only after waiting.
         */
        final List<String> list = new ArrayList<>();

        @Override public synchronized void onClicked() { list.add("clicked"); }
        @Override public synchronized void onClosed() { list.add("closed"); }
        @Override public synchronized void onDisplayed() { list.add("displayed"); }
        /**
         * The SDK passes the placement name here, so entries read like "loadFailed inter_fail".
         */
        @Override public synchronized void onLoadFailed(String msg) { list.add("loadFailed " + msg); }
        @Override public synchronized void onLoadSuccessed(String msg) { list.add("loaded " + msg); }

        synchronized boolean has(String event) {
            return list.contains(event);
        }
    }
}

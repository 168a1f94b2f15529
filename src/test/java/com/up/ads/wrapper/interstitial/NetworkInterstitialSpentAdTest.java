/*
 * Checks that spent network ads are not ready. An AppLovin placement configured with an sdk_key
 * but no zone id loads through UPInterstitialAd and stops being ready after destroy(). A DAP
 * adapter created directly from the interstitial factory stops being ready right after show().
 */
package com.up.ads.wrapper.interstitial;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.up.ads.UPInterstitialAd;
import com.up.ads.adapter.AbstractAdAdapter;
import com.up.ads.adapter.common.AdAdapterFactory;
import com.up.ads.adapter.common.AdType;
import com.up.ads.example.ExampleHost;
import com.up.ads.manager.load.LoadCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AppLovin without a zone id loads, and is not ready once destroyed; a DAP ad is not ready once
 * shown. (One method: the SDK is static, one start per JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkInterstitialSpentAdTest {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void appLovinWithoutZoneLoadsAndSpentAdsAreNotReady() throws Exception {
        host.startServer(InterstitialTestSupport.configWithInterstitials("{"
                + "\"inter_applovin\": {\"affs\": [{\"aff_ttl\": 3600, \"aff_name\": \"applovin\", \"sdk_key\": \"applovin-key-1\"}]},"
                + "\"inter_dap\": {\"affs\": [{\"aff_ttl\": 3600, \"aff_name\": \"dap\", \"app_key\": \"dap-app-1\", \"placement_id\": \"101\"}]}}")).startGame(false);
        InterstitialTestSupport.waitForPlacement("inter_applovin");
        UPInterstitialAd appLovin = new UPInterstitialAd(host.activity, "inter_applovin");
        assertTrue("loaded without a zone id", ExampleHost.waitFor(appLovin::isReady));
        appLovin.destroy();
        assertFalse("destroyed", appLovin.isReady());

        // The DAP adapter is made without UPInterstitialAd, so the test itself calls
        // setPlatformConfig, load and show, using the first source of inter_dap.
        AbstractAdAdapter dap = AdAdapterFactory.createForType(AdType.INTERSTITIAL).createAdapter(host.activity, "dap");
        dap.setPlatformConfig(InterstitialTestSupport.waitForPlacement("inter_dap").getSources().get(0));
        // The load result is ignored here; readiness is polled with isReady instead.
        dap.load(new LoadCallback() {
            @Override public void onLoaded(String key) { }
            @Override public void onError(String key, String msg) { }
        });
        assertTrue(ExampleHost.waitFor(dap::isReady));
        dap.show();
        // Gives the main looper 100 ms after show() before readiness is checked.
        ExampleHost.idle(100);
        assertFalse("shown", dap.isReady());
    }
}

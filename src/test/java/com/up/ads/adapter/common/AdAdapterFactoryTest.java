package com.up.ads.adapter.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.up.ads.adapter.AbstractAdAdapter;
import com.up.ads.example.ExampleHost;
import com.up.ads.manager.load.LoadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * An interstitial and a reward adapter made by their type's factory, loaded from the stand-in SDK,
 * valid for the config's ttl; an empty ad unit id answers an error. The SDK's classes are
 * instrumented so that their System.currentTimeMillis follows Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.up.ads")
public class AdAdapterFactoryTest {

    private final List<String> answers = new ArrayList<>();

    /** Records the answers; a load marks the adapter's load time as RequestStrategy's callback does. */
    private LoadCallback callback(final AbstractAdAdapter adapter) {
        return new LoadCallback() {
            @Override
            public void onLoaded(String key) {
                adapter.setLoadTime(System.currentTimeMillis());
                answers.add("loaded " + key);
            }

            @Override
            public void onError(String key, String msg) {
                answers.add("error " + key);
            }
        };
    }

    private AbstractAdAdapter create(AdType type, String platform, String adUnitId) {
        AbstractAdAdapter adapter = AdAdapterFactory.createForType(type)
                .createAdapter(RuntimeEnvironment.getApplication(), platform);
        AdPlatformConfig config = new AdPlatformConfig(type);
        config.platformName = platform;
        config.slotId = "slot1";
        config.adUnitId = adUnitId;
        config.timeoutMillis = 60 * 1000;
        adapter.setPlatformConfig(config);
        return adapter;
    }

    @Test
    public void interstitialAndRewardAdaptersLoadAndStayValidForTheirTtl() {
        AbstractAdAdapter inter = create(AdType.INTERSTITIAL, "admob", "unit-inter");
        AbstractAdAdapter reward = create(AdType.REWARDVIDEO, "admob", "unit-reward");
        inter.load(callback(inter));
        reward.load(callback(reward));
        assertTrue(ExampleHost.waitFor(() -> answers.size() == 2));

        assertTrue(answers.contains("loaded " + inter.getPlatformConfig().getPlacementKey()));
        assertTrue(answers.contains("loaded " + reward.getPlatformConfig().getPlacementKey()));
        assertTrue(inter.isLoadValid());
        assertTrue(reward.isLoadValid());
        ExampleHost.idle(60 * 1000);
        assertFalse(inter.isLoadValid());
        assertFalse(reward.isLoadValid());
    }

    @Test
    public void emptyAdUnitIdAnswersError() {
        AbstractAdAdapter inter = create(AdType.INTERSTITIAL, "admob", "");
        inter.load(callback(inter));
        assertEquals("error " + inter.getPlatformConfig().getPlacementKey(), answers.get(0));
        assertFalse(inter.isLoadValid());
    }
}

package com.up.ads.manager.b;

import static org.junit.Assert.assertEquals;

import com.up.ads.UPAdsSdk;
import com.up.ads.manager.config.InterstitialConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * An interstitial slot's show rules as OnlineConfig sets them: delay_show after SDK init, then
 * interval_time skipped calls before each show. The SDK's classes are instrumented so that their
 * System.currentTimeMillis follows Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.up.ads")
public class TriggerHelperTest {

    @Test
    public void showWaitsForDelayThenSkipsIntervalCallsAfterEachShow() {
        UPAdsSdk.init(RuntimeEnvironment.getApplication(), UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        InterstitialConfig config = new InterstitialConfig();
        config.setName("inter_trigger");
        TriggerParam trigger = new TriggerParam(config.getName());
        trigger.setShowTime(5 * 1000);
        trigger.setIntervalTimes(1);
        config.setTrigger(trigger);

        StringBuilder answers = new StringBuilder();
        answers.append(TriggerHelper.canShow(config)).append(',');   // 0 s after init: delay not over
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        answers.append(TriggerHelper.canShow(config)).append(',');   // the one skipped call
        answers.append(TriggerHelper.canShow(config)).append(',');   // shows
        TriggerHelper.recordShow(config);
        answers.append(TriggerHelper.canShow(config)).append(',');   // skipped again after the show
        answers.append(TriggerHelper.canShow(config));
        assertEquals("false,false,true,false,true", answers.toString());
    }
}

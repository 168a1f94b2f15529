/*
 * Checks that, when the server config sets gdpr need_validated to 1 and no answer is stored yet,
 * UPInterstitialAd.show() starts the consent activity instead of the ad. The ad plays only after
 * the dialog's positive button is clicked. The test waits for the placement to be parsed, for the
 * stored key_gdpr_check flag and for a ready ad, then calls show(), builds the started consent
 * activity and answers its latest dialog. The listener must stay empty until that answer and then
 * get displayed and closed, and the SDK must report the accepted status.
 */
package com.up.ads.wrapper.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.up.ads.UPAdsSdk;
import com.up.ads.UPInterstitialAd;
import com.up.ads.example.ExampleHost;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.SpHelper;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

/**
 * While the server asks for consent and the user has not chosen, show() opens the consent prompt
 * first and plays the ad only after the answer, which is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialConsentTest {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void consentPromptComesBeforeTheAd() throws Exception {
        JSONObject config = InterstitialTestSupport.configWithInterstitials("{\"inter_admob\": {\"affs\": [{\"aff_ttl\": 3600,"
                + " \"aff_name\": \"admob\", \"ad_unit_id\": \"admob-inter-unit-1\"}]}}");
        // Setting need_validated to 1 in the gdpr section is the one change to the host's config
        // that makes show() ask for consent.
        config.getJSONObject("gdpr").put("need_validated", 1);
        host.startServer(config).startGame(false);
        InterstitialTestSupport.waitForPlacement("inter_admob");
        assertTrue(ExampleHost.waitFor(() -> SpHelper.getBooleanWithDefault(RuntimeEnvironment.getApplication(), "key_gdpr_check", false)));
        UPInterstitialAd ad = new UPInterstitialAd(host.activity, "inter_admob");
        InterstitialTestSupport.Events events = new InterstitialTestSupport.Events();
        ad.setUpInterstitialAdListener(events);
        assertTrue(ExampleHost.waitFor(ad::isReady));

        ad.show();
        Intent[] started = new Intent[1];
        assertTrue(ExampleHost.waitFor(() -> (started[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        // The first activity started after show() must be the consent screen, not an ad screen.
        assertEquals(UPAccessPrivacyInfoNotifyActivity.class.getName(), started[0].getComponent().getClassName());
        ExampleHost.idle(500);
        // Half a second after show() with no answer, no listener event has arrived, so the ad is
        // held back.
        assertEquals(Collections.emptyList(), events.list);

        // setup() runs the activity's lifecycle, and the next line clicks the AlertDialog it put
        // up, found as the latest dialog.
        Robolectric.buildActivity(UPAccessPrivacyInfoNotifyActivity.class, started[0]).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(ExampleHost.waitFor(() -> events.has("closed")));
        assertEquals(Arrays.asList("displayed", "closed"), events.list);
        assertEquals(AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted,
                UPAdsSdk.getAccessPrivacyInfoStatus(RuntimeEnvironment.getApplication()));
    }
}

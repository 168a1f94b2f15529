/*
 * Robolectric tests of the privacy consent flow and the EU-user check, run against a local
 * StubAdServer through ExampleHost. askConsent starts the server with a config that requires
 * validation, syncs the GDPR config, and waits until SpHelper holds both the check flag and the
 * message. Only then does it call notify, whose started activity pressConsentButton builds before
 * clicking one dialog button. Every consent answer goes through the shared callBack into the
 * answers list, which the assertions compare, and tearDown stops the server after each case.
 */
package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.up.ads.example.ExampleHost;
import com.up.ads.request.GdprManager;
import com.up.ads.request.ServerUrls;
import com.up.ads.tool.AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum;
import com.up.ads.tool.SpHelper;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Consent through the screen's buttons, and the EU check, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {
    private final ExampleHost host = new ExampleHost();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The list is synchronized so the SDK's callbacks and the waitFor conditions on the test
     * thread can use it together; entries are appended in arrival order.
     */
    private final List<String> answers = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * One callback serves every case, so the answers list records how many times each outcome
     * arrived, not just the last one.
     */
    private final UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callBack = new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
        @Override
        public void onAccessPrivacyInfoAccepted() {
            answers.add("accepted");
        }

        @Override
        public void onAccessPrivacyInfoDefined() {
            answers.add("defined");
        }
    };

    /** config.json with consent required, an EU user and two A/B placements. */
    public static JSONObject serverConfig() throws Exception {
        JSONObject config = ExampleHost.serverConfig();
        // need_validated set to 1 is what makes the sync store the check flag that askConsent
        // waits for; msg is the text the dialog is expected to show.
        config.getJSONObject("gdpr").put("need_validated", 1).put("msg", "Sample Game and its partners use your data for ads.");
        // is_eu set to 1 is what europeanUnionUserFromTheServerAndFalseWhenItIsDown expects to
        // come back as true.
        config.put("is_eu", 1);
        // This A/B block is shared with AbtConfigTest: shop_price in group "a" and reward_level
        // with reward_times 5 are the values it asserts.
        config.put("abt", new JSONObject("{\"ttl\":600,\"reward_level\":{\"group\":\"b\",\"reward_times\":5},"
                + "\"shop_price\":{\"group\":\"a\",\"price\":0.99}}"));
        return config;
    }

    /** Opens the consent screen that notify started, presses one of its buttons, returns its message. */
    private static String pressConsentButton(int which) {
        // getNextStartedActivity pops the intent that notify started, and the next line checks
        // that it targets the consent activity before that activity is built.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UPAccessPrivacyInfoNotifyActivity.class.getName(), intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume, which is where it shows the
        // dialog read next.
        Robolectric.buildActivity(UPAccessPrivacyInfoNotifyActivity.class, intent).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        // Idling the main looper for 100 ms lets work posted by the click run before the caller
        // checks answers.
        ExampleHost.idle(100);
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The server asks for validation; its GDPR config is synced (message last), then notify opens the screen. */
    private String askConsent(int button) throws Exception {
        host.startServer(serverConfig());
        GdprManager.syncGdprConfig(app);
        // Waiting for the message as well as the flag keeps notify from running before the sync
        // has finished writing both.
        assertTrue(ExampleHost.waitFor(() -> SpHelper.getBooleanWithDefault(app, "key_gdpr_check", false)
                && SpHelper.getString(app, "key_gdpr_message") != null));
        UPAdsSdk.notifyAccessPrivacyInfoStatus(app, callBack);
        return pressConsentButton(button);
    }

    @Test
    public void acceptOnTheConsentScreen() throws Exception {
        assertEquals("Sample Game and its partners use your data for ads.", askConsent(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Collections.singletonList("accepted"), answers);
        assertEquals(UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted, UPAdsSdk.getAccessPrivacyInfoStatus(app));
        // The accepted status is sent to the server asynchronously, so the test waits until the
        // server has recorded exactly one status, 1.
        assertTrue(ExampleHost.waitFor(() -> host.server.getSavedGdprStatuses().equals(Collections.singletonList(1))));
    }

    @Test
    public void acceptAfterTheConsentScreenIsRotated() throws Exception {
        host.startServer(serverConfig());
        GdprManager.syncGdprConfig(app);
        assertTrue(ExampleHost.waitFor(() -> SpHelper.getBooleanWithDefault(app, "key_gdpr_check", false)
                && SpHelper.getString(app, "key_gdpr_message") != null));
        UPAdsSdk.notifyAccessPrivacyInfoStatus(app, callBack);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // recreate() rebuilds the activity as a rotation does, and the click goes to the dialog of
        // the rebuilt activity; the single "accepted" shows the answer arrives once.
        Robolectric.buildActivity(UPAccessPrivacyInfoNotifyActivity.class, intent).setup().recreate();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ExampleHost.idle(100);
        assertEquals(Collections.singletonList("accepted"), answers);
    }

    @Test
    public void declineOnTheConsentScreenThenNotifyAnswersFromTheStoredStatus() throws Exception {
        askConsent(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined, UPAdsSdk.getAccessPrivacyInfoStatus(app));
        // A decline is sent to the server as status 2.
        assertTrue(ExampleHost.waitFor(() -> host.server.getSavedGdprStatuses().equals(Collections.singletonList(2))));

        // With Defined already stored, notify answers from the stored status without starting an
        // activity, so answers gains a second "defined" and no intent is queued.
        UPAdsSdk.notifyAccessPrivacyInfoStatus(app, callBack);
        assertNull("no second screen", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Arrays.asList("defined", "defined"), answers);
    }

    @Test
    public void europeanUnionUserFromTheServerAndFalseWhenItIsDown() throws Exception {
        host.startServer(serverConfig());
        UPAdsSdk.UPEuropeanUnionUserCheckCallBack check = new UPAdsSdk.UPEuropeanUnionUserCheckCallBack() {
            @Override
            public void isEuropeanUnionUser(boolean isEuropeanUnionUser) {
                answers.add(String.valueOf(isEuropeanUnionUser));
            }
        };
        UPAdsSdk.isEuropeanUnionUser(app, check);
        // The first answer comes from the server config, where is_eu is 1, so it reads "true".
        assertTrue(ExampleHost.waitFor(() -> answers.size() == 1));
        host.server.setDown(true);
        UPAdsSdk.isEuropeanUnionUser(app, check);
        assertTrue(ExampleHost.waitFor(() -> answers.size() == 2));
        // The extra 200 ms of idling gives any late duplicate callback time to arrive, so the
        // exact two-element list proves each check answered once.
        ExampleHost.idle(200);
        assertEquals(Arrays.asList("true", "false"), answers);
    }

    @Test
    public void europeanUnionUserFalseWhenTheIpCheckAnswersNoJson() throws Exception {
        host.startServer(serverConfig());
        // every path under /region/ answers the region as plain text, so the IP check gets "us"
        System.setProperty(ServerUrls.SERVER_PROPERTY, host.server.baseUrl() + "/region");
        // The IP check reads the plain-text body it gets here, and the only accepted outcome is a
        // single false.
        UPAdsSdk.isEuropeanUnionUser(app, isEuropeanUnionUser -> answers.add(String.valueOf(isEuropeanUnionUser)));
        assertTrue(ExampleHost.waitFor(() -> answers.size() == 1));
        assertEquals(Collections.singletonList("false"), answers);
    }
}

package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.up.ads.example.ExampleHost;
import com.up.ads.example.PrivacyExample;
import com.up.ads.request.GdprManager;
import com.up.ads.tool.AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum;
import com.up.ads.tool.SpHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    private final List<String> answers = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void tearDown() {
        host.stop();
    }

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

    /** The server asks for validation; its GDPR config is synced (message last), then notify opens the screen. */
    private String askConsent(int button) throws Exception {
        host.startServer(PrivacyExample.serverConfig());
        GdprManager.syncGdprConfig(app);
        assertTrue(ExampleHost.waitFor(() -> SpHelper.getBooleanWithDefault(app, "key_gdpr_check", false)
                && SpHelper.getString(app, "key_gdpr_message") != null));
        UPAdsSdk.notifyAccessPrivacyInfoStatus(app, callBack);
        return PrivacyExample.pressConsentButton(button);
    }

    @Test
    public void acceptOnTheConsentScreen() throws Exception {
        assertEquals("Sample Game and its partners use your data for ads.", askConsent(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Collections.singletonList("accepted"), answers);
        assertEquals(UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted, UPAdsSdk.getAccessPrivacyInfoStatus(app));
        assertTrue(ExampleHost.waitFor(() -> host.server.getSavedGdprStatuses().equals(Collections.singletonList(1))));
    }

    @Test
    public void declineOnTheConsentScreenThenNotifyAnswersFromTheStoredStatus() throws Exception {
        askConsent(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined, UPAdsSdk.getAccessPrivacyInfoStatus(app));
        assertTrue(ExampleHost.waitFor(() -> host.server.getSavedGdprStatuses().equals(Collections.singletonList(2))));

        UPAdsSdk.notifyAccessPrivacyInfoStatus(app, callBack);
        assertNull("no second screen", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Arrays.asList("defined", "defined"), answers);
    }

    @Test
    public void europeanUnionUserFromTheServerAndFalseWhenItIsDown() throws Exception {
        host.startServer(PrivacyExample.serverConfig());
        UPAdsSdk.UPEuropeanUnionUserCheckCallBack check = new UPAdsSdk.UPEuropeanUnionUserCheckCallBack() {
            @Override
            public void isEuropeanUnionUser(boolean isEuropeanUnionUser) {
                answers.add(String.valueOf(isEuropeanUnionUser));
            }
        };
        UPAdsSdk.isEuropeanUnionUser(app, check);
        assertTrue(ExampleHost.waitFor(() -> answers.size() == 1));
        host.server.setIsEu(0);
        UPAdsSdk.isEuropeanUnionUser(app, check);
        assertTrue(ExampleHost.waitFor(() -> answers.size() == 2));
        host.server.setDown(true);
        UPAdsSdk.isEuropeanUnionUser(app, check);
        assertTrue(ExampleHost.waitFor(() -> answers.size() == 3));
        ExampleHost.idle(200);
        assertEquals(Arrays.asList("true", "false", "false"), answers);
    }
}

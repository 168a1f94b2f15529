package com.up.ads.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.up.ads.manager.a.AdState;
import com.up.ads.tool.SpHelper;
import com.up.ads.unity.PolyProxy;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Privacy and A/B test from Unity: the server asks for consent (need_validated 1), the user
 * declines on the consent screen, then the game sets and reads the status, asks the EU check and
 * fetches an A/B test config for its account. Every UnitySendMessage and return value is printed.
 * Run: mvn -q test -Dtest=PrivacyExample
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyExample {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /** config.json with consent required, an EU user and two A/B placements. */
    public static JSONObject serverConfig() throws Exception {
        File file = new File(PrivacyExample.class.getClassLoader().getResource("server/config.json").toURI());
        JSONObject config = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        config.getJSONObject("gdpr").put("need_validated", 1).put("msg", "Sample Game and its partners use your data for ads.");
        config.put("is_eu", 1);
        config.put("abt", new JSONObject("{\"ttl\":600,\"reward_level\":{\"group\":\"b\",\"reward_times\":5},"
                + "\"shop_price\":{\"group\":\"a\",\"price\":0.99}}"));
        return config;
    }

    /** Opens the consent screen that notify started, presses one of its buttons, returns its message. */
    public static String pressConsentButton(int which) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UPAccessPrivacyInfoNotifyActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(UPAccessPrivacyInfoNotifyActivity.class, intent).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("consent screen: \"" + shadowOf(dialog).getMessage() + "\" ["
                + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
                + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        dialog.getButton(which).performClick();
        ExampleHost.idle(100);
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void privacyAndAbTest() throws Exception {
        host.startServer(serverConfig()).startGame(true);
        final android.content.Context app = RuntimeEnvironment.getApplication();
        assertTrue("config and GDPR config synced", ExampleHost.waitFor(() -> "1".equals(AdState.getInstance().getUserId())
                && SpHelper.getBooleanWithDefault(app, "key_gdpr_check", false)
                && SpHelper.getString(app, "key_gdpr_message") != null));

        System.out.println("== getAccessPrivacyInfoStatus: " + PolyProxy.getAccessPrivacyInfoStatus());
        PolyProxy.notifyAccessPrivacyInfoStatus(ExampleHost.OBJ, ExampleHost.FN);
        pressConsentButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(ExampleHost.waitFor(() -> ExampleHost.functions().contains("define_access_privacy_information")
                && host.server.getSavedGdprStatuses().contains(2)));
        System.out.println("== after decline: getAccessPrivacyInfoStatus " + PolyProxy.getAccessPrivacyInfoStatus()
                + ", server saved " + host.server.getSavedGdprStatuses());

        PolyProxy.isEuropeanUnionUser(ExampleHost.OBJ, ExampleHost.FN);
        assertTrue(ExampleHost.waitFor(() -> ExampleHost.functions().contains("user_is_european_union")));

        PolyProxy.updateAccessPrivacyInfoStatus(1);
        System.out.println("== updateAccessPrivacyInfoStatus(1): getAccessPrivacyInfoStatus "
                + PolyProxy.getAccessPrivacyInfoStatus());
        PolyProxy.notifyAccessPrivacyInfoStatus(ExampleHost.OBJ, ExampleHost.FN);
        assertTrue(ExampleHost.waitFor(() -> ExampleHost.functions().contains("accepte_access_privacy_information")
                && host.server.getSavedGdprStatuses().contains(1)));

        PolyProxy.initAbtConfigJson("player_42", true, 1, "google_play", "female", 25, "{\"array\":[\"rpg\",\"casual\"]}");
        assertTrue(ExampleHost.waitFor(() -> !"{}".equals(PolyProxy.getAbtConfig("reward_level"))));
        for (String placement : new String[]{"reward_level", "shop_price", "unknown_test"}) {
            System.out.println("== getAbtConfig(" + placement + "): " + PolyProxy.getAbtConfig(placement));
        }
        System.out.println("== A/B request: " + host.server.getLastBody("/api/abtest"));
        assertEquals("{}", PolyProxy.getAbtConfig("unknown_test"));
        assertEquals(5, new JSONObject(PolyProxy.getAbtConfig("reward_level")).getInt("reward_times"));
        assertEquals(1, PolyProxy.getAccessPrivacyInfoStatus());
    }
}

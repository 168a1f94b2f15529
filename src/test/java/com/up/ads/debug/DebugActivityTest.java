/*
 * Robolectric test that both PolyProxy debug calls start DebugActivity, and that the built screen
 * shows its title and hides its status view once the status request fails. The failure is detected
 * by scanning the log entries that Robolectric's ShadowLog has collected, not through any
 * callback, so the check depends on the wording of the SDK's log messages.
 */
package com.up.ads.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.up.ads.example.ExampleHost;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;
import com.up.ads.unity.PolyProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The two Unity debug calls each start DebugActivity, which shows its title and hides the
 * release-status badge when the status cannot be fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void bothUnityCallsOpenTheDebugScreen() throws Exception {
        host.startServer(null).startGame(false);
        // startGame(false) does not turn debug logging on, so it is enabled here.
        AdLog.setDebug(true);

        PolyProxy.showInterstitialDebugActivity();
        // Each intent is popped right after its call, so first and second belong to the
        // interstitial and video calls respectively.
        Intent first = shadowOf(host.activity).getNextStartedActivity();
        PolyProxy.showVideoDebugActivity();
        Intent second = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(DebugActivity.class.getName(), second.getComponent().getClassName());

        // Only the first intent is built; the second is checked just for its target class.
        DebugActivity screen = Robolectric.buildActivity(DebugActivity.class, first).setup().get();
        // The view id is looked up by name at runtime through Helper.getResId, and not through a
        // compiled R constant.
        TextView title = screen.findViewById(Helper.getResId(screen, "id", "ad_debug_title"));
        assertEquals("Ads debug", title.getText().toString());
        // no network for the status address: the request fails and the badge is hidden
        assertTrue(ExampleHost.waitFor(() -> statusRequestFailed()));
        // The status view is hidden by work on the main looper after the failure is logged, so the
        // looper runs another 100 ms before its visibility is read.
        ExampleHost.idle(100);
        assertEquals(View.GONE, screen.statusView.getVisibility());
    }

    /**
     * The method returns true as soon as any log message contains both the status path and "
     * failed", and false while no such entry exists yet.
     */
    private static boolean statusRequestFailed() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("/app/status?") && item.msg.contains(" failed")) {
                return true;
            }
        }
        return false;
    }
}

package com.up.ads.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up.ads.manager.a.AdState;
import com.up.ads.unity.PolyProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The debug screens: after the start, the game makes both Unity debug calls; each started screen
 * is built and its views are printed.
 * Run: mvn -q test -Dtest=DebugExample
 */
@RunWith(RobolectricTestRunner.class)
public class DebugExample {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void debugScreens() throws Exception {
        host.startServer(null).startGame(true);
        assertTrue("config fetched", ExampleHost.waitFor(() -> "1".equals(AdState.getInstance().getUserId())));

        System.out.println("== PolyProxy.showInterstitialDebugActivity()");
        PolyProxy.showInterstitialDebugActivity();
        printScreen(shadowOf(host.activity).getNextStartedActivity());

        System.out.println("== PolyProxy.showVideoDebugActivity()");
        PolyProxy.showVideoDebugActivity();
        printScreen(shadowOf(host.activity).getNextStartedActivity());
    }

    private static void printScreen(Intent intent) throws Exception {
        assertTrue("a screen was started", intent != null);
        System.out.println("started: " + intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // the release-status request runs on the HTTP pool; give it time to answer or fail
        ExampleHost.idle(1000);
        printView(screen.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    private static void printView(View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                id = " #" + v.getId();
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String vis = v.getVisibility() == View.VISIBLE ? "" : (v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        System.out.println(indent + v.getClass().getSimpleName() + id + text + vis);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printView(g.getChildAt(i), indent + "  ");
            }
        }
    }
}

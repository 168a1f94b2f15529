package com.up.ads.wrapper.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.up.ads.UPAdsSdk;
import com.up.ads.UPExitAd;
import com.up.ads.adapter.exit.inner.InnerExitAdListener;
import com.up.ads.example.ExampleHost;
import com.up.ads.example.GameActivity;
import com.up.ads.tool.Helper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared by the exit tests: starts the SDK (Java API, no Unity) against the stand-in server with the
 * host's config whose exit_ads section is changed, waits until UPExitAd is ready, shows it and builds
 * the screen it starts.
 */
class ExitTestSupport {

    /** Starts server and SDK with exit_ads_type and list_number set; returns the ready exit ad. */
    static UPExitAd startReady(ExampleHost host, String exitAdsType, int listNumber, Events events) throws Exception {
        JSONObject config = ExampleHost.serverConfig();
        // list_number sets how many house ads the list screen shows; the single type does not use
        // it.
        config.getJSONObject("config").getJSONObject("ads_config").getJSONObject("exit_ads")
                .put("exit_ads_type", exitAdsType).put("list_number", listNumber);
        host.startServer(config);
        // Starts through UPAdsSdk.init on a plain game activity, without the Unity bridge.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        // The exit ad is only ready once the house-ad images are in the cache.
        assertTrue("images cached", ExampleHost.waitFor(ExampleHost::imagesCached));
        final UPExitAd exitAd = UPExitAd.getInstance(activity);
        // Set before readiness, so the listener sees every event from the first show.
        exitAd.setUpExitAdListener(events);
        assertTrue("exit ad ready", ExampleHost.waitFor(exitAd::isReady));
        return exitAd;
    }

    /** show(), then builds the exit screen it started (which must be of the given class). */
    static <T extends Activity> ActivityController<T> show(UPExitAd exitAd, Class<T> screen) {
        exitAd.show();
        // Lets the main looper run the activity start that show() posts.
        ExampleHost.idle(50);
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Robolectric records the intent without launching it, so the screen is built from it
        // here.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        return intent;
    }

    static void click(Activity screen, String idName) {
        screen.findViewById(Helper.getResId(screen, "id", idName)).performClick();
    }

    /** A loader listener that records the names of the events it gets, in order. */
    static InnerExitAdListener recorder(List<String> calls) {
        // Every listener method is recorded and returns null. A method with a primitive return
        // type would throw NullPointerException when the null is unboxed.
        return (InnerExitAdListener) Proxy.newProxyInstance(InnerExitAdListener.class.getClassLoader(),
                new Class<?>[]{InnerExitAdListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
    }

    /** Records the app listener's events in order. */
    static class Events implements UPExitAdListener {
        final List<String> list = new ArrayList<>();

        @Override public synchronized void onClicked() { list.add("clicked"); }
        @Override public synchronized void onClickedMore() { list.add("clickedMore"); }
        @Override public synchronized void onDisplayed() { list.add("displayed"); }
        @Override public synchronized void onExit() { list.add("exit"); }
        @Override public synchronized void onCancel() { list.add("cancel"); }
    }
}

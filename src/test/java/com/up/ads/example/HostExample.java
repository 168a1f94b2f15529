package com.up.ads.example;

import static org.junit.Assert.assertTrue;

import com.up.ads.manager.a.AdState;
import com.up.ads.manager.config.OnlineConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: a Unity game starts the SDK against the stand-in server and its config file, then
 * makes the Unity-side calls. Every UnitySendMessage and the SDK's log are printed.
 * Run: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void start() throws Exception {
        host.startServer(null).startGame(true);
        assertTrue("config fetched and parsed", ExampleHost.waitFor(() -> "1".equals(AdState.getInstance().getUserId())));
        System.out.println("== config ver " + AdState.getInstance().getUserId()
                + ", interstitial configs " + OnlineConfig.getInstance().getInterstitialConfigs().keySet());
    }
}

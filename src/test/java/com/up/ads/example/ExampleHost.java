package com.up.ads.example;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.manager.a.AdState;
import com.up.ads.request.ServerUrls;
import com.up.ads.storage.ResourceFiles;
import com.up.ads.stubserver.StubAdServer;
import com.up.ads.tool.AdLog;
import com.up.ads.unity.PolyProxy;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Runs the host's side of the SDK under Robolectric: the stand-in server on 127.0.0.1 with a
 * config file, a game activity holding a UnityPlayer, and the Unity calls.
 */
public class ExampleHost {
    public static final String OBJ = "AdsManager";
    public static final String FN = "OnAdsMessage";

    public StubAdServer server;
    public GameActivity activity;

    /** The test resource server/config.json. */
    public static JSONObject serverConfig() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(serverDir(), "config.json").toPath()), "UTF-8"));
    }

    private static File serverDir() throws Exception {
        // The class loader finds the resource whatever the working directory is. Its parent folder
        // holds both config.json and files.
        return new File(ExampleHost.class.getClassLoader().getResource("server/config.json").toURI()).getParentFile();
    }

    /** Starts the server with test resource server/config.json, or the given config. */
    public ExampleHost startServer(JSONObject config) throws Exception {
        server = new StubAdServer(config == null ? serverConfig() : config, new File(serverDir(), "files")).start();
        // The SDK takes its server address from this property. Tests that change the property set
        // it back with this method.
        System.setProperty(ServerUrls.SERVER_PROPERTY, server.baseUrl());
        return this;
    }

    /** Builds the game activity and calls PolyProxy.iniSDK, then waits for the config. */
    public ExampleHost startGame(boolean printLogs) {
        if (printLogs) {
            // ShadowLog.stream sends android.util.Log output to stdout.
            ShadowLog.stream = System.out;
            AdLog.setDebug(true);
        }
        // setup runs onCreate, which builds the UnityPlayer, before iniSDK runs.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        System.out.println("iniSDK: " + PolyProxy.iniSDK(OBJ, FN));
        return this;
    }

    /** Runs the main looper and lets the fake clock move until the condition holds (or 20 s real time). */
    public static boolean waitFor(Callable<Boolean> condition) {
        // The deadline is in real time, not on the looper's fake clock. Each pass also moves the
        // fake clock 10 ms, so delayed tasks and worker threads both make progress.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        try {
            while (System.nanoTime() < end) {
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                if (condition.call()) {
                    return true;
                }
                // The sleep gives worker threads real time to finish their requests.
                Thread.sleep(10);
            }
            // One last check after the deadline, so a condition met during the final sleep still
            // counts.
            return condition.call();
        } catch (Exception e) {
            // Checked exceptions from the condition are rethrown unchecked, so it can be a plain
            // lambda.
            throw new RuntimeException(e);
        }
    }

    /** Lets the main looper and the clock run for the given time. */
    public static void idle(long millis) {
        // The clock moves in 10 ms steps, so delayed tasks fire in order. A value that is not a
        // multiple of 10 rounds up: idle(15) runs 20 ms.
        for (long t = 0; t < millis; t += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        Looper.getMainLooper();
    }

    /** The functions of the Unity messages received so far. */
    public static List<String> functions() {
        List<String> out = new ArrayList<>();
        synchronized (UnityPlayer.SENT_MESSAGES) {
            for (String[] m : UnityPlayer.SENT_MESSAGES) {
                try {
                    // m[2] is the message body. A body that is not JSON is listed as it is.
                    out.add(new JSONObject(m[2]).optString("function"));
                } catch (Exception e) {
                    out.add(m[2]);
                }
            }
        }
        return out;
    }

    /** True once every house-ad image of the config is in the cache. */
    public static boolean imagesCached() {
        List<AdInfo> ads = AdState.getInstance().getInnerAds();
        // With no house ads there is nothing to check, so this answers false rather than true.
        if (ads == null || ads.isEmpty()) {
            return false;
        }
        for (AdInfo ad : ads) {
            if (!ResourceFiles.isCached(ad.imgH) || !ResourceFiles.isCached(ad.imgV) || !ResourceFiles.isCached(ad.button)) {
                return false;
            }
        }
        return true;
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }
}

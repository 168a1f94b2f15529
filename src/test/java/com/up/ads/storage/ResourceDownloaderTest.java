/*
 * Exercises the resource download path end to end. Each test puts a server config's resource URL,
 * size and md5, and its house-ad image entries, into AdState, then calls
 * ResourceDownloader.refreshResources. It then polls the cache, res and temp directories through
 * ResourceFiles and counts the server's requests per path. The downloads run off the test thread,
 * so every check waits through ExampleHost.waitFor, and settle lets time pass to show that no
 * later request follows. AdState and the downloader are singletons, so refresh overwrites every
 * resource field before each refresh.
 */
package com.up.ads.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.up.ads.UpBaseSdk;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.example.ExampleHost;
import com.up.ads.manager.a.AdState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The res zip and the house-ad images of the config, downloaded from the stand-in server through
 * ResourceDownloader and tool/down.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceDownloaderTest {
    /**
     * A new host for each test; tearDown stops whatever server and game it started.
     */
    private final ExampleHost host = new ExampleHost();

    @Before
    public void setUp() {
        // Robolectric creates a fresh application for each test, so the SDK's static context is
        // set again before any ResourceFiles directory is used.
        Sdk.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void startUnzipsResAndCachesEveryImage() throws Exception {
        // No call to refresh here: the downloads follow from the game's own start.
        host.startServer(null).startGame(false);
        File icon = new File(ResourceFiles.getResDir(), "icons/ad2_icon.png");
        // Six cached files match the loop below, which checks three images (horizontal, vertical,
        // button) for each house ad; waiting for the icon as well means the zip has been unpacked.
        assertTrue(ExampleHost.waitFor(() -> icon.isFile() && cached() == 6));

        // The unpacked icon must have exactly the 79 bytes the zip holds.
        assertEquals(79, new File(ResourceFiles.getResDir(), "icons/ad1_icon.png").length());
        for (AdInfo info : AdState.getInstance().getInnerAds()) {
            // served keeps only the last path segment of each URL, so each cached file is compared
            // with the file of that name that the server hands out.
            assertArrayEquals(served(info.imgH), Files.readAllBytes(ResourceFiles.getCacheFile(info.imgH).toPath()));
            assertArrayEquals(served(info.imgV), Files.readAllBytes(ResourceFiles.getCacheFile(info.imgV).toPath()));
            assertArrayEquals(served(info.button), Files.readAllBytes(ResourceFiles.getCacheFile(info.button).toPath()));
        }
    }

    @Test
    public void wrongMd5DeletesTheFileAndRetriesUpToRetryCount() throws Exception {
        JSONObject config = ExampleHost.serverConfig();
        String wrong = "00000000000000000000000000000000";
        // The zip's md5 and the first ad's horizontal image md5 are both set to this string, and
        // the assertions below expect both checks to fail against it.
        config.getJSONObject("config").put("inner_ads_resource_md5", wrong)
                .getJSONArray("inner_ads_list").getJSONObject(0).put("img_h_md5", wrong);
        refresh(config);
        String url = AdState.getInstance().getInnerAds().get(0).imgH;

        // Each failing file is requested twice, while the other five images still reach the cache.
        assertTrue(ExampleHost.waitFor(() -> host.server.countRequests("/files/ad1_h.png") == 2
                && host.server.countRequests("/files/res.zip") == 2 && cached() == 5));
        // Eight more seconds with no third request shows the retries stop rather than merely being
        // slow.
        settle(8000);
        assertEquals(2, host.server.countRequests("/files/ad1_h.png"));
        assertEquals(2, host.server.countRequests("/files/res.zip"));
        assertFalse(ResourceFiles.isCached(url));
        // A failed check leaves nothing behind: res holds no file and the temp dir only an empty
        // files folder.
        assertArrayEquals(new String[0], ResourceFiles.getResDir().list());
        assertArrayEquals(new String[]{"files"}, ResourceFiles.getDownTempDir().list());
        assertArrayEquals(new String[0], new File(ResourceFiles.getDownTempDir(), "files").list());
    }

    @Test
    public void unchangedResUrlIsNotFetchedAgain() throws Exception {
        // refresh starts the server itself here, since no game was started.
        refresh(ExampleHost.serverConfig());
        assertTrue(ExampleHost.waitFor(() -> cached() == 6
                && new File(ResourceFiles.getResDir(), "icons/ad1_icon.png").isFile()));

        // Same URL as the finished download, so no request may follow within the next second.
        ResourceDownloader.getInstance().refreshResources();
        settle(1000);
        assertEquals(1, host.server.countRequests("/files/res.zip"));
        assertEquals(1, host.server.countRequests("/files/ad1_h.png"));

        // Changing only the query makes the URL differ, which is enough for the zip to be fetched
        // again.
        AdState.getInstance().setInnerAdsResourceUrl(AdState.getInstance().getInnerAdsResourceUrl() + "?v=2");
        ResourceDownloader.getInstance().refreshResources();
        assertTrue(ExampleHost.waitFor(() -> host.server.countRequests("/files/res.zip") == 2));
    }

    @Test
    public void imageSentWithoutALengthIsCached() throws Exception {
        JSONObject config = ExampleHost.serverConfig();
        JSONObject ad = config.getJSONObject("config").getJSONArray("inner_ads_list").getJSONObject(0);
        // The query asks the server to send this image without a length.
        ad.put("img_h", ad.getString("img_h") + "?chunked");
        refresh(config);
        String url = AdState.getInstance().getInnerAds().get(0).imgH;

        assertTrue(ExampleHost.waitFor(() -> ResourceFiles.isCached(url)));
        // The literal path is passed to served because the URL's last segment now carries the
        // query.
        assertArrayEquals(served("/ad1_h.png"), Files.readAllBytes(ResourceFiles.getCacheFile(url).toPath()));
    }

    @Test
    public void connectionEndingEarlyIsResumedForTheLastByte() throws Exception {
        JSONObject config = ExampleHost.serverConfig();
        JSONObject ad = config.getJSONObject("config").getJSONArray("inner_ads_list").getJSONObject(0);
        // Example: for an N-byte image the server stops after N - 1 bytes, so a second request
        // must supply the final byte and the joined file must match the original.
        ad.put("img_h", ad.getString("img_h") + "?cut=" + (served("/ad1_h.png").length - 1));
        refresh(config);
        String url = AdState.getInstance().getInnerAds().get(0).imgH;

        assertTrue(ExampleHost.waitFor(() -> ResourceFiles.isCached(url)));
        assertArrayEquals(served("/ad1_h.png"), Files.readAllBytes(ResourceFiles.getCacheFile(url).toPath()));
        assertEquals(2, host.server.countRequests("/files/ad1_h.png"));
    }

    @Test
    public void imageOfSizeZeroFailsWithoutStallingTheQueue() throws Exception {
        JSONObject config = ExampleHost.serverConfig();
        // A size of zero for one image; the other five must still be cached, so this failure does
        // not block the downloads after it.
        config.getJSONObject("config").getJSONArray("inner_ads_list").getJSONObject(0).put("img_h_size", 0);
        refresh(config);

        assertTrue(ExampleHost.waitFor(() -> cached() == 5));
        assertFalse(ResourceFiles.isCached(AdState.getInstance().getInnerAds().get(0).imgH));
    }

    @Test
    public void lastDownloadFailingOnceIsRetried() throws Exception {
        JSONObject config = ExampleHost.serverConfig();
        // With no house ads the zip is the only download, so the request count tracks it alone.
        config.getJSONObject("config").put("inner_ads_list", new JSONArray());
        host.startServer(config).server.setDown(true);
        refresh(config);
        // Three requests reach the server while it is down.
        assertTrue(ExampleHost.waitFor(() -> host.server.countRequests("/files/res.zip") == 3));
        settle(300);
        host.server.setDown(false);

        File icon = new File(ResourceFiles.getResDir(), "icons/ad1_icon.png");
        assertTrue(ExampleHost.waitFor(icon::isFile));
        // Exactly one more request, the fourth, succeeds and unpacks the icon.
        assertEquals(4, host.server.countRequests("/files/res.zip"));
    }

    /**
     * Starts the server (unless the test started it) and puts its config's resource values into
     * AdState as OnlineConfig does, then refreshes.
     */
    private void refresh(JSONObject serverConfig) throws Exception {
        // A test that started the server with its own config keeps that server.
        if (host.server == null) {
            host.startServer(serverConfig);
        }
        // The object returned carries the resource keys at its top level, so they are read
        // directly.
        JSONObject config = host.server.currentConfig();
        AdState state = AdState.getInstance();
        state.setInnerAdsResourceUrl(config.getString("inner_ads_resource"));
        state.setInnerAdsResourceSize(config.getLong("inner_ads_resource_size"));
        state.setInnerAdsResourceMd5(config.getString("inner_ads_resource_md5"));
        state.setRetryCount(config.getJSONObject("retry_times").getInt("times"));
        ArrayList<AdInfo> ads = new ArrayList<>();
        JSONArray list = config.getJSONArray("inner_ads_list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject ad = list.getJSONObject(i);
            AdInfo info = new AdInfo();
            info.imgH = ad.getString("img_h");
            info.imgHSize = ad.getLong("img_h_size");
            info.imgHMd5 = ad.getString("img_h_md5");
            info.imgV = ad.getString("img_v");
            info.imgVSize = ad.getLong("img_v_size");
            info.imgVMd5 = ad.getString("img_v_md5");
            info.button = ad.getString("button");
            info.buttonSize = ad.getLong("button_size");
            info.buttonMd5 = ad.getString("button_md5");
            ads.add(info);
        }
        state.setInnerAds(ads);
        // Called only after every field is set, since the downloader takes what it fetches from
        // AdState.
        ResourceDownloader.getInstance().refreshResources();
    }

    /** Lets the clock run for the given time, in real time too, so downloads in flight finish. */
    private static void settle(long millis) {
        long until = System.currentTimeMillis() + millis;
        // Polling the wall clock through waitFor lets the looper and background threads keep
        // running, where a sleep would block them.
        ExampleHost.waitFor(() -> System.currentTimeMillis() >= until);
    }

    /**
     * Counts the files one level inside each cache subfolder; a missing cache directory or
     * subfolder counts as zero.
     */
    private static int cached() {
        int count = 0;
        File[] dirs = ResourceFiles.getCacheDir().listFiles();
        for (File dir : dirs == null ? new File[0] : dirs) {
            String[] names = dir.list();
            count += names == null ? 0 : names.length;
        }
        return count;
    }

    private byte[] served(String url) throws Exception {
        // The served files are read from the server/files folder among the test resources on the
        // classpath.
        File files = new File(ResourceDownloaderTest.class.getClassLoader().getResource("server/files").toURI());
        return Files.readAllBytes(new File(files, url.substring(url.lastIndexOf('/') + 1)).toPath());
    }

    /** Gives the SDK this test's application, as UPAdsSdk.init does. */
    private static class Sdk extends UpBaseSdk {
        /**
         * sContext is a static of UpBaseSdk, reachable here because this nested class extends it.
         */
        static void setContext(android.content.Context context) {
            sContext = context;
        }
    }
}

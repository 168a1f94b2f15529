package com.up.ads.example;

import static org.junit.Assert.assertTrue;

import com.up.ads.UPAdsSdk;
import com.up.ads.storage.ResourceFiles;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * House-ad resources: the game starts the SDK against the stand-in server and the shared config,
 * which lists a res zip and the images of two house ads. The SDK downloads them, unzips the zip
 * and caches the images; the files it leaves are printed.
 * Run: mvn -q test -Dtest=ResourcesExample
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesExample {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void start() throws Exception {
        host.startServer(null).startGame(true);
        assertTrue("res unzipped and 6 images cached", ExampleHost.waitFor(
                () -> UPAdsSdk.getContext() != null && list(ResourceFiles.getResDir()).size() > 0
                        && list(ResourceFiles.getCacheDir()).size() == 6));
        System.out.println("== unzipped into " + ResourceFiles.getResDir());
        for (String name : list(ResourceFiles.getResDir())) {
            System.out.println("   " + name);
        }
        System.out.println("== cached in " + ResourceFiles.getCacheDir());
        for (String name : list(ResourceFiles.getCacheDir())) {
            System.out.println("   " + name);
        }
        System.out.println("== requests for files: " + filesRequests());
        System.out.println("== Unity messages: " + ExampleHost.functions());
    }

    private List<String> filesRequests() {
        List<String> out = new ArrayList<>();
        for (String request : host.server.getRequests()) {
            if (request.contains("/files/")) {
                out.add(request);
            }
        }
        return out;
    }

    /** Relative paths and sizes of the files under dir. */
    static List<String> list(File dir) {
        List<String> out = new ArrayList<>();
        collect(dir, "", out);
        Collections.sort(out);
        return out;
    }

    private static void collect(File dir, String prefix, List<String> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, prefix + file.getName() + "/", out);
            } else {
                out.add(prefix + file.getName() + " (" + file.length() + " bytes)");
            }
        }
    }
}

// Stand-in for the Oneway SDK (mobi.oneway.sdk): keeps the publisher id.
package mobi.oneway.sdk;

import android.app.Activity;

public class OnewaySdk {
    private static String publishId;

    public static void configure(Activity activity, String id) {
        publishId = id;
    }

    public static String getPublishId() {
        return publishId;
    }
}

package com.up.ads.debug;

/**
 * ARGB colours of the app status badge in DebugActivity.
 */
public class DebugConstants {
    // test
    public static int redColor() {
        // The alpha byte 0xFF makes each colour fully opaque.
        return 0xFFE53935;
    }

    // pending review
    public static int orangeColor() {
        return 0xFFFB8C00;
    }

    // approved
    public static int greenColor() {
        return 0xFF43A047;
    }
}

/*
 * Stand-in for the SDK's protocol encoding library (com.sm.up.decode.UpDecode), which encodes the
 * request bodies the SDK sends and decodes the online config, the A/B test config and the built-in
 * default config. This stand-in uses its own plain, reversible encoding: Base64 of the UTF-8 text.
 * The key is ignored. It decodes no data made by the real library. The stand-in server uses it too.
 */
package com.sm.up.decode;

import java.nio.charset.Charset;
import java.util.Base64;

public class UpDecode {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Returns null for null or for text that is not Base64. Whitespace (line breaks) is ignored.
     */
    public static String decodeTextForString(String text, String key) {
        if (text == null) {
            return null;
        }
        try {
            return new String(Base64.getDecoder().decode(text.replaceAll("\\s", "")), UTF_8);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns null for null text.
     */
    public static String encodeTextForString(String text, String key) {
        if (text == null) {
            return null;
        }
        return Base64.getEncoder().encodeToString(text.getBytes(UTF_8));
    }
}

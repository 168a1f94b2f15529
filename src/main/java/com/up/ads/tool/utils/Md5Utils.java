package com.up.ads.tool.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * MD5 of files, as compared with the "*_md5" values of the online config.
 */
public class Md5Utils {

    /**
     * 32 lowercase hex digits, or null when the file cannot be read.
     */
    public static String fileMd5(String path) {
        InputStream in = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md5.update(buffer, 0, len);
            }
            // BigInteger drops leading zero bytes and %032x pads them back, so a digest starting
            // 0x0a prints "0a...". Signum 1 keeps the value positive.
            return String.format("%032x", new BigInteger(1, md5.digest()));
        } catch (Throwable e) {
            return null;
        } finally {
            FileReadUtil.close(in);
        }
    }
}

package com.up.ads.tool.utils;

import android.content.Context;

import com.up.ads.tool.AdLog;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Text helpers. Files named here live in the app's files dir; nothing here throws.
 */
public class StringUtils {

    /**
     * Content of the file, or null when it is missing or unreadable.
     */
    public static String getStringFromFile(Context context, String fileName) {
        try {
            File file = new File(context.getFilesDir(), fileName);
            // A missing file just means nothing was saved yet, so it returns null without logging.
            if (!file.exists()) {
                return null;
            }
            return new String(FileReadUtil.readBytes(file), "UTF-8");
        } catch (Throwable e) {
            AdLog.logErrorWithCause("StringUtils getStringFromFile " + fileName, e);
            return null;
        }
    }

    /**
     * Replaces the file's content with the text.
     */
    public static void saveStringToFile(Context context, String fileName, String text) {
        try {
            // A null text throws before the write and is only logged; the file keeps its old
            // content.
            FileReadUtil.writeBytes(new File(context.getFilesDir(), fileName), text.getBytes("UTF-8"));
        } catch (Throwable e) {
            AdLog.logErrorWithCause("StringUtils saveStringToFile " + fileName, e);
        }
    }

    /**
     * MD5 of the UTF-8 text as 32 lowercase hex digits; "" on failure.
     */
    public static String getMd5Value(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Same 32-digit form as Md5Utils.fileMd5, so the same bytes give equal strings from
            // both.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Throwable e) {
            return "";
        }
    }
}

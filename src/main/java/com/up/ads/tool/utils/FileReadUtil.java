/*
 * Moves bytes through copy, which reads 8 KB chunks until end of stream; readBytes and copyFile
 * both use it. readBytes and writeBytes let IOException reach their callers, while
 * saveListStringAsText and copyFile catch it and log it, and copyFile then returns false. close is
 * the shared closer that ignores errors, used in every finally block here.
 */
package com.up.ads.tool.utils;

import com.up.ads.tool.AdLog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * File copy and whole-file read/write.
 */
public class FileReadUtil {

    /**
     * Writes the strings one after another, as given (callers add their own line ends).
     */
    public static void saveListStringAsText(List<String> lines, File file) {
        StringBuilder sb = new StringBuilder();
        // Nothing is added between entries, so ["a\n", "b"] is written as "a\nb". A null list
        // throws here, before the try.
        for (String line : lines) {
            sb.append(line);
        }
        try {
            writeBytes(file, sb.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            AdLog.logErrorWithCause("FileReadUtil saveListStringAsText", e);
        }
    }

    /**
     * Copies src to dst, replacing dst and creating its folder; false on any failure.
     */
    public static boolean copyFile(String src, String dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File dstFile = new File(dst);
            File dir = dstFile.getParentFile();
            // The result of mkdirs is not checked; if the folder is still missing, opening the
            // output stream fails and copyFile returns false.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            in = new FileInputStream(src);
            // FileOutputStream truncates an existing dst, so a failure partway through leaves it
            // partly written.
            out = new FileOutputStream(dstFile);
            copy(in, out);
            return true;
        } catch (IOException e) {
            AdLog.logErrorWithCause("FileReadUtil copyFile " + src, e);
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    static byte[] readBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } finally {
            close(in);
        }
    }

    static void writeBytes(File file, byte[] bytes) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            close(out);
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

/*
 * Extracts a zip archive entry by entry into a target folder, refuses any entry whose resolved
 * path falls outside that folder, and reports the outcome as an int code instead of throwing.
 */
package com.up.ads.tool.utils;

import com.up.ads.tool.AdLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder.
 */
public class UnZipper {
    /**
     * The three result codes are distinct ints, so callers must compare against the constants and
     * not treat the result as a boolean.
     */
    private static final int RESULT_NO_FILE = 1;
    private static final int RESULT_FAILED = 2;
    public static final int RESULT_OK = 3;

    /**
     * Extracts every entry under destDir, replacing files of the same name. Returns RESULT_OK (3),
     * RESULT_NO_FILE when the zip is missing, or RESULT_FAILED; entries that would land outside
     * destDir fail the whole unzip.
     */
    public static int unzip(String zipPath, String destDir) {
        File zipFile = new File(zipPath);
        if (!zipFile.isFile()) {
            return RESULT_NO_FILE;
        }
        ZipInputStream in = null;
        try {
            File dest = new File(destDir);
            // The trailing separator makes the prefix check exact: with dest at /tmp/out the
            // prefix is "/tmp/out/", so an entry resolving to /tmp/outx/a fails the check even
            // though its path begins with "/tmp/out".
            String destPath = dest.getCanonicalPath() + File.separator;
            in = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // getCanonicalPath resolves ".." segments, so an entry named "../x" ends up
                // outside the prefix and aborts the unzip; entries already written before it stay
                // on disk.
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // The parent is created even when the archive has no directory entry for it; a
                // failed mkdirs shows up as the FileOutputStream below throwing, which lands in
                // the catch.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    // copy reads from the ZipInputStream, which yields only the current entry's
                    // bytes until getNextEntry moves on.
                    FileReadUtil.copy(in, os);
                } finally {
                    // The output file is closed in finally, so a copy failure does not leave the
                    // handle open before the IOException reaches the outer catch.
                    FileReadUtil.close(os);
                }
            }
            return RESULT_OK;
        } catch (IOException e) {
            // Every IOException, from opening the archive, the path check or a write, is logged
            // with the zip path and turned into RESULT_FAILED.
            AdLog.logErrorWithCause("UnZipper unzip " + zipPath, e);
            return RESULT_FAILED;
        } finally {
            FileReadUtil.close(in);
        }
    }
}

/*
 * Maps ad resource URLs to files under an app-private directory with res, cache and downTemp
 * subdirectories, and creates each directory when it is first asked for. An image counts as cached
 * when its file exists under cache; the resource zip is unpacked into res.
 */
package com.up.ads.storage;

import android.content.Context;

import com.up.ads.UPAdsSdk;

import java.io.File;
import java.net.URL;

public class ResourceFiles {
    /**
     * getDir with MODE_PRIVATE returns an app-private directory; the mkdirs call creates it if it
     * is missing.
     */
    private static File getRootDir(){
        File rootDir = UPAdsSdk.getContext()
                .getDir("resourceAvidlySdk", Context.MODE_PRIVATE);
        if (!rootDir.exists()){
            rootDir.mkdirs();
        }
        return rootDir;
    }

    /**
     * 资源解压目录
     */
    public static File getResDir(){
        File filesDir = getRootDir();
        File resDir = new File(filesDir, "res/");
        if (!resDir.exists()){
            resDir.mkdirs();
        }
        return resDir;
    }

    /**
     * 缓存目录
     */
    public static File getCacheDir(){
        File filesDir = getRootDir();
        File cacheDir = new File(filesDir, "cache/");

        if (!cacheDir.exists()){
            cacheDir.mkdirs();
        }

        return cacheDir;
    }

    /**
     * 资源的下载暂存目录
     */
    public static File getDownTempDir(){
        File filesDir = getRootDir();
        File downTmpDir = new File(filesDir, "downTemp/");

        if (!downTmpDir.exists()){
            downTmpDir.mkdirs();
        }

        return downTmpDir;
    }

    /**
     * 直接转化文件为cache文件
     * @param url 原路径
     * @return cache文件
     */
    public static File getCacheFile(String url){
        File cacheDir = getCacheDir();

        String fileName = toFileName(url);
        return new File(cacheDir, fileName);
    }

    /**
     * 资源是否缓存
     */
    public static boolean isCached(String url){
        File cacheFile = getCacheFile(url);

        return cacheFile.exists();
    }

    public static File getResFile(String url){
        File resDir = getResDir();

        String filename = toFileName(url);

        return new File(resDir, filename);

    }

    /**
     * 转换url为文件名（http://、https://取url的路径，其他去掉第一个冒号及之前的部分，再去除开头的正反斜杠）
     */
    protected static String toFileName(String url) {
        String path = url;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            try {
                URL urlObj = new URL(path);
                path = urlObj.getPath();
            } catch (Throwable ignored) {;}
        } else {
            int index = path.indexOf(":");
            if (index >= 0) {
                path = path.substring(index + 1);
            }
        }

        // Dropping .. segments stops any segment from climbing a level: a/../b becomes a/b and
        // /../a becomes a, while split with limit -1 keeps empty segments so doubled slashes
        // survive.
        if (path.contains("..")) {
            String[] segments = path.split("/", -1);
            StringBuilder sb = new StringBuilder();
            for (String segment : segments) {
                if ("..".equals(segment)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('/');
                }
                sb.append(segment);
            }
            path = sb.toString();
        }

        // Leading slashes and backslashes are stripped so the name resolves under the parent
        // directory given to new File.
        while (path.startsWith("/") || path.startsWith("\\")) {
            path = path.substring(1);
        }

        return path;
    }
}

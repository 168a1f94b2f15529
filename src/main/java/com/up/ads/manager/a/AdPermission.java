package com.up.ads.manager.a;

/**
 * Upload settings from the online config's "aws_config"; OnlineConfig writes them on every parse.
 */
public class AdPermission {
    /**
     * These are null until the first config parse writes them.
     */
    public static String awsBucket;
    public static String awsPath;
    public static String awsKey;
    public static String awsPolicy;
    public static String awsSignature;
}

package com.up.channel;

/**
 * Control which server endpoint to use.
 */
public class ReportEndpoint {
    // true: primary report server; false: alternative report server
    public static boolean usePrimaryServer = true;

    /**
     * Reads a mutable static flag each call, so switching usePrimaryServer affects all later
     * report URLs.
     */
    public static String getReportUrl() {
        return usePrimaryServer ? "http://report-ads-sdk.example/" : "http://report-adsdk.example/";
    }
}

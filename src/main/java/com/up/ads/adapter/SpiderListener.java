/*
 * Receives the raw response of a check request on success or failure.
 */
package com.up.ads.adapter;

public interface SpiderListener {

    void onSuccess(String response);

    void onFailed(String response);
}

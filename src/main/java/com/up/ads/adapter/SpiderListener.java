package com.up.ads.adapter;

public interface SpiderListener {

    /**
     * The argument is the raw server response.
     */
    void onSuccess(String s);

    void onFailed(String s);
}

/*
 * Receives the result of an auction check with its request id.
 */
package com.up.ads.adapter;

public interface CallAuctionListener {
    void onSuccess(String key, AbstractAdAdapter adapter);
    void onFail(String key, AbstractAdAdapter adapter);
}

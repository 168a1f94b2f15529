/*
 * Host callbacks for SDK launch, affiliate binding and ad check events, plus a per-source check id
 * lookup.
 */
package com.up.ads.manager.config;

import android.content.Context;

import java.util.Map;

public interface IAdSdkEventListener {

    void onAdSdkLaunch(Context context);
    void onAdSdkBindAff(String aff);
    void onAdSdkCheck(Map<String,Object> eventData, Object adObj);
    String getAdSdkCheckId(String adSource);

}

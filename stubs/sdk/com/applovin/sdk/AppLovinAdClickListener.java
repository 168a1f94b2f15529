// Stand-in for the AppLovin SDK: only the members the adapters call.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}

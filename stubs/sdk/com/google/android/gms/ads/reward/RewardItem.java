// Stand-in for the Google Mobile Ads SDK (AdMob): only the members the adapters call.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    int getAmount();
}

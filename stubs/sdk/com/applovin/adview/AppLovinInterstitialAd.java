// Stand-in for the AppLovin SDK: only the members the adapters call.
// The dialog's showAndRender answers adDisplayed, then adHidden, on the main looper.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * The dialog's showAndRender renders nothing and posts adDisplayed then adHidden at once, and it
 * ignores the click listener.
 */
public class AppLovinInterstitialAd {

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener displayListener;

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                displayListener = listener;
            }

            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
            }

            @Override
            public void showAndRender(final AppLovinAd ad) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (displayListener != null) displayListener.adDisplayed(ad);
                    }
                });
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (displayListener != null) displayListener.adHidden(ad);
                    }
                });
            }
        };
    }
}

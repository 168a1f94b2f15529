/*
 * Wraps an Audience Network NativeAd as an interstitial. The constructor creates the native ad,
 * registers a random key in a static map, and forwards SDK callbacks to one
 * FbnInterstitialAdListener. Callers set the listener and creative type, call load, wait for
 * onLoaded (which also sets the loaded flag), then call show. show starts
 * UPFbnInterstitialAdActivity with the key, and that activity uses getInstance to reach the same
 * NativeAd and listener. destroy releases the native ad and drops the key.
 */
package com.up.ads.adapter.interstitial.fbn;

import android.content.Context;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.TrackingHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.UUID;

public class FbnInterstitialAd {

    public int creativeType;
    public String adKey;
    private boolean loaded = false;
    private NativeAd nativeAd;
    private WeakReference<Context> contextRef;
    private FbnInterstitialAdListener listener;

    // Instances by key, so the activity can look up the ad it shows
    private static HashMap<String, WeakReference<FbnInterstitialAd>> instancesByKey = new HashMap<>();

    public FbnInterstitialAd(Context context, String placementId) {
        this.contextRef = new WeakReference<>(context);
        // A fresh UUID per instance gives each ad its own map entry; the key travels to the
        // activity as the "name" extra.
        this.adKey = UUID.randomUUID().toString();
        // The map stores a weak reference, so an ad the caller no longer holds can be collected,
        // and getInstance then yields null for its key.
        instancesByKey.put(adKey, new WeakReference<>(this));

        // If the SDK is absent or construction throws, nativeAd stays null and load reports an
        // error.
        try {
            nativeAd = new NativeAd(context, placementId);
            nativeAd.setAdListener(new AdListener() {

                @Override
                public void onError(Ad ad, AdError error) {
                    // A failed load clears the flag so isLoaded stays false; the SDK error code is
                    // passed through unchanged.
                    loaded = false;
                    if (listener != null)
                        listener.onError(error.getErrorCode());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    loaded = true;
                    if (listener != null)
                        listener.onLoaded();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    if (listener != null)
                        listener.onClicked();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
        } catch (Throwable t) {
        }
    }

    public void setCreativeType(int creativeType) {
        this.creativeType = creativeType;
    }

    public void setListener(FbnInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        // Clearing first makes isLoaded report false until this request's onAdLoaded arrives.
        loaded = false;
        try {
            // 加载广告
            nativeAd.loadAd();
        } catch (Throwable t) {
            if (listener != null)
                listener.onError(0);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        try {
            Intent intent = new Intent(contextRef.get(), UPFbnInterstitialAdActivity.class);
            // NEW_TASK is needed because the stored context need not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("name", this.adKey);
            intent.putExtra("ctype", this.creativeType);
            contextRef.get().startActivity(intent);
            // loaded is cleared in both branches, so an ad must be loaded again before each show.
            loaded = false;
        } catch (Throwable t) {
            loaded = false;
            AdLog.logErrorIfEnabled(t.getMessage());
            TrackingHelper.build().error("FbnInterstitialAd show: " + t.getMessage());
        }
    }

    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
            // With the field nulled, a later load throws inside its try and is reported as error
            // 0.
            nativeAd = null;
        }
        loaded = false;
        instancesByKey.remove(adKey);
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public FbnInterstitialAdListener getListener() {
        return listener;
    }

    public static FbnInterstitialAd getInstance(String key) {
        try {
            // Returns null both for a key never registered, since the null lookup throws into the
            // catch, and for an ad already collected.
            return instancesByKey.get(key).get();
        } catch (Throwable t) {
            AdLog.logErrorIfEnabled(t.getMessage());
            TrackingHelper.build().error("FbnInterstitialAd newInstance: " + t.getMessage());
            return null;
        }
    }
}

/*
 * Serves house interstitials from the offer list in AdState. load picks one offer by weight and
 * resolves its button, portrait and landscape images to cached files. It reports onLoaded only
 * when all three files exist. show starts UPInnerInterstitialAdActivity with this instance's key
 * plus placement, affJson and request id. The activity reads back the chosen AdInfo and image
 * paths through getInstance and the getters. Instances stay in a static map with strong references
 * until destroy removes them.
 */
package com.up.ads.adapter.interstitial.inner;

import android.content.Context;
import android.content.Intent;

import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.interstitial.fbn.FbnInterstitialAdListener;
import com.up.ads.manager.a.AdState;
import com.up.ads.storage.ResourceFiles;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.TrackingHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

public class InnerInterstitialAd {

    private boolean loaded;
    private String adKey;
    private String playImagePath, portraitImagePath, landscapeImagePath;
    private long autoCloseSeconds;
    private String placement;
    private String affJson;
    private WeakReference<Context> contextRef;
    private AdInfo selectedOffer;
    private FbnInterstitialAdListener listener;

    // Instances by key, so the activity can look up the ad it shows
    private static HashMap<String, InnerInterstitialAd> instancesByKey = new HashMap<>();

    public InnerInterstitialAd(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.adKey = UUID.randomUUID().toString();

        if (instancesByKey == null)
            instancesByKey = new HashMap<>();
        // A strong reference keeps the instance reachable until destroy is called.
        instancesByKey.put(adKey, this);
    }

    public static InnerInterstitialAd getInstance(String key) {
        try {
            // An unknown or null key gives null from HashMap.get; the catch only logs unexpected
            // errors.
            return instancesByKey.get(key);
        } catch (Throwable t) {
            AdLog.logErrorIfEnabled(t.getMessage());
            TrackingHelper.build().error("InnerInterstitialAd newInstance: " + t.getMessage());
            return null;
        }
    }

    public void load() {
        loaded = false;
        try {
            // random select AdInfo
            selectedOffer = selectRandomOffer();
            AdLog.logInfoIfEnabled("互推插屏广告，随机到的广告信息：" + selectedOffer);

            // A missing or empty offer list yields null and is reported as error 0.
            if (selectedOffer == null) {
                if (listener != null)
                    listener.onError(0);
                return;
            }

            // check all asset file
            File playImageFile = ResourceFiles.getCacheFile(selectedOffer.button);
            if (playImageFile != null && playImageFile.exists())
                playImagePath = playImageFile.getAbsolutePath();

            File portraitFile = ResourceFiles.getCacheFile(selectedOffer.imgV);
            if (portraitFile != null && portraitFile.exists())
                portraitImagePath = portraitFile.getAbsolutePath();

            File landscapeFile = ResourceFiles.getCacheFile(selectedOffer.imgH);
            if (landscapeFile != null && landscapeFile.exists())
                landscapeImagePath = landscapeFile.getAbsolutePath();

            // All three images must be cached. For example, a missing landscape file alone turns
            // the load into onError(0) with loaded still false.
            if (selectedOffer != null
                    && playImageFile != null && playImageFile.exists()
                    && portraitFile != null && portraitFile.exists()
                    && landscapeFile != null && landscapeFile.exists()) {
                loaded = true;
                if (listener != null)
                    listener.onLoaded();
                return;
            }

            if (listener != null)
                listener.onError(0);
        } catch (Throwable t) {
            AdLog.logErrorIfEnabled(t.getMessage());
            TrackingHelper.build().error("InnerInterstitialAd load: " + t.getMessage());
            // Any exception during selection or file lookup is logged and reported as error 0.
            if (listener != null)
                listener.onError(0);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(String requestId) {
        try {
            Intent intent = new Intent(contextRef.get(), UPInnerInterstitialAdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("name", this.adKey);
            intent.putExtra("autoClose", autoCloseSeconds);
            intent.putExtra("placement", placement);
            intent.putExtra("affJson", affJson);
            intent.putExtra("requestId", requestId);

            contextRef.get().startActivity(intent);
        } catch (Throwable t) {
            AdLog.logErrorIfEnabled(t.getMessage());
            TrackingHelper.build().error("InnerInterstitialAd show: " + t.getMessage());
        }

        // The flag clears even when starting the activity failed, so every show needs a fresh load
        // first.
        loaded = false;
    }

    public void destroy() {
        // Only the map entry is dropped; afterwards getInstance returns null for this key, so an
        // activity started later cannot find the ad.
        if (instancesByKey != null)
            instancesByKey.remove(adKey);
    }

    public void setListener(FbnInterstitialAdListener listener) {
        this.listener = listener;
    }

    public FbnInterstitialAdListener getListener() {
        return listener;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setAffJson(String affJson) {
        this.affJson = affJson;
    }

    public AdInfo getAdInfo() {
        return selectedOffer;
    }

    public String getPlayImagePath() {
        return playImagePath;
    }

    public String getPortraitImagePath() {
        return portraitImagePath;
    }

    public String getLandscapeImagePath() {
        return landscapeImagePath;
    }

    /**
     * Weighted pick: with weights 3 and 1, random is 0 to 3; values 0 to 2 return the first and 3
     * the second.
     */
    private AdInfo selectRandomOffer() {
        ArrayList<AdInfo> offers = AdState.getInstance().getInnerAds();
        try {
            if (offers == null || offers.isEmpty()) {
                return null;
            } else {
                int total = 0;
                for (AdInfo info : offers)
                    total += info.weight;

                // With a zero total, random stays 0 and no offer meets random < sum, so the loop
                // falls through.
                int random = 0;
                int sum = 0;
                if (total > 0)
                    random = new Random().nextInt(total);

                // Walks the cumulative weights; the first offer whose running sum exceeds random
                // is returned.
                for (AdInfo info : offers) {
                    sum += info.weight;
                    if (random < sum)
                        return info;
                }
            }
        } catch (Throwable t) {
            AdLog.logErrorIfEnabled(t.getMessage());
            TrackingHelper.build().error("InnerInterstitialAd getRandomAdInfo: " + t.getMessage());
        }
        // Fallback for a zero total or a caught error. For example, weights 0 and 0 both add
        // nothing, so the first offer is returned here.
        return offers.get(0);
    }
}

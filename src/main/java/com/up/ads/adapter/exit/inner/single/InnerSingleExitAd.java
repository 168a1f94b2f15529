/*
 * Picks one in-house exit ad by weight from the inner ad list held by AdState, decodes its
 * vertical and horizontal images from the resource cache, and reports success or failure to an
 * InnerExitAdListener. Each instance registers itself under a random UUID in a static map of weak
 * references, so the activity started by show() can find it again through getInstance and the
 * "name" extra. show() passes the show-more flag, aff JSON, placement and request id set earlier
 * to UPInnerSingleExitAdActivity, then calls load() again. The listener must be set before load(),
 * because loaded only becomes true when a listener is present.
 */
package com.up.ads.adapter.exit.inner.single;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.exit.inner.InnerExitAdListener;
import com.up.ads.manager.a.AdState;
import com.up.ads.storage.ResourceFiles;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.TrackingHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

/**
 * 单个大图广告代码，包括获取和展示
 */
public class InnerSingleExitAd {
    /**
     * Values are weak, so an instance can be garbage-collected while its key stays in the map;
     * getInstance then returns null for that key.
     */
    private static HashMap<String, WeakReference<InnerSingleExitAd>> adRegistry = new HashMap<>();
    private WeakReference<Context> contextRef;
    private InnerExitAdListener listener;
    private boolean loaded;
    private String instanceId;
    private AdInfo adInfo;
    private Bitmap verticalBitmap;
    private Bitmap horizontalBitmap;
    private boolean showMore;
    private String affJson;
    private String placement;

    public InnerSingleExitAd(Context context) {
        contextRef = new WeakReference<>(context);
        // A random UUID keeps the keys of separate instances apart in the shared registry.
        instanceId = UUID.randomUUID().toString();
        if (adRegistry == null) {
            adRegistry = new HashMap<>();
        }
        adRegistry.put(instanceId, new WeakReference<>(this));
    }

    /**
     * 获取到需要打开的广告实例
     */
    public static InnerSingleExitAd getInstance(String instanceId) {
        try {
            // An unknown id makes the map return null, and the chained get() throws
            // NullPointerException; the catch turns that into a null result.
            return adRegistry.get(instanceId).get();
        } catch (Throwable t) {
            AdLog.logErrorIfEnabled(t.getMessage());
            TrackingHelper.build().error("InnerSingleExitAd newInstance: " + t.getMessage());
            return null;
        }
    }

    /**
     * 加载一张图片获取在展示的广告
     */
    public synchronized void load() {
        // Cleared first so that a reload that fails leaves isLoaded() false instead of keeping the
        // previous result.
        loaded = false;
        try {
            adInfo = getRandomAdInfo();
            AdLog.logInfoIfEnabled("退出大图广告，随机到的广告信息：" + adInfo);
            AdLog.logInfoIfEnabled("InnerSingleExitAd imgUrlH: " + adInfo.imgH + " imgUrlV: " + adInfo.imgV);
            // A null adInfo throws here before the null check below runs; the catch then reports
            // the failed load.
            verticalBitmap = BitmapFactory.decodeFile(ResourceFiles.getCacheFile(adInfo.imgV).getAbsolutePath());
            horizontalBitmap = BitmapFactory.decodeFile(ResourceFiles.getCacheFile(adInfo.imgH).getAbsolutePath());
            // Every failure reports error code 0, whether the ad was missing or either image
            // failed to decode.
            if (adInfo == null || horizontalBitmap == null || verticalBitmap == null) {
                if (listener != null) {
                    listener.onError(0);
                }
            } else {
                if (listener != null) {
                    // Set only inside the listener branch, so with no listener isLoaded() stays
                    // false even when both images decoded.
                    loaded = true;
                    listener.onLoaded();
                }
            }
        } catch (Throwable t) {
            AdLog.logErrorIfEnabled(t.getMessage());
            TrackingHelper.build().error("InnerSingleExitAd load: " + t.getMessage());
            if (listener != null) {
                listener.onError(0);
            }
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 展示大图广告
     * @param requestId 对应上报的requestId
     */
    public void show(String requestId) {
        try {
            // If the weakly held context has been collected, this line throws and the catch only
            // logs it; the ad is not shown.
            Intent intent = new Intent(contextRef.get(), UPInnerSingleExitAdActivity.class);
            // The context may not be an Activity, and starting an activity from any other context
            // needs a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The registry key, which the activity passes to getInstance to reach this object.
            intent.putExtra("name", instanceId);
            intent.putExtra("showMore", showMore);
            intent.putExtra("affJson", affJson);
            intent.putExtra("placement", placement);
            intent.putExtra("requestId", requestId);
            contextRef.get().startActivity(intent);
        } catch (Throwable t) {
            AdLog.logErrorIfEnabled(t.getMessage());
            TrackingHelper.build().error("InnerSingleExitAd show: " + t.getMessage());
        }
        // Runs whether or not the start succeeded, so a fresh random ad and its images are
        // prepared for the next show.
        load();
    }

    public void setListener(InnerExitAdListener listener) {
        this.listener = listener;
    }

    public InnerExitAdListener getListener() {
        return listener;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public Bitmap getVerticalBitmap() {
        return verticalBitmap;
    }

    public Bitmap getHorizontalBitmap() {
        return horizontalBitmap;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public void setAffJson(String affJson) {
        this.affJson = affJson;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    /**
     * 按权重随机获取到adInfo
     */
    private AdInfo getRandomAdInfo() {
        ArrayList<AdInfo> adInfoList = AdState.getInstance().getInnerAds();
        // With no ads configured the result is null, which load() then reports as an error.
        if (adInfoList == null || adInfoList.isEmpty()) return null;
        try {
            // Weighted pick: with weights 2, 3, 5 the total is 10, rand is in 0..9, and rand below
            // 2, 5 or 10 picks the first, second or third ad.
            int totalWeight = 0;
            for (AdInfo ad : adInfoList) totalWeight += ad.weight;
            int rand = 0;
            // When all weights are zero rand stays 0 and no ad has rand < weightSum, so the code
            // falls through to the first ad.
            if (totalWeight > 0) rand = new Random().nextInt(totalWeight);
            int weightSum = 0;
            for (AdInfo ad : adInfoList) {
                weightSum += ad.weight;
                if (rand < weightSum) {
                    return ad;
                }
            }
        } catch (Throwable t) {
            AdLog.logErrorIfEnabled(t.getMessage());
            TrackingHelper.build().error("InnerSingleExitAd getRandomAdInfo: " + t.getMessage());
        }

        // Reached when the loop picks nothing, such as when all weights are zero, or when summing
        // the weights throws.
        return adInfoList.get(0);
    }
}

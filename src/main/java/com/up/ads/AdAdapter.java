package com.up.ads;

import com.up.ads.adapter.common.AdType;
import com.up.ads.manager.load.LoadCallback;

/**
 * An ad network adapter as the request strategy sees it. AbstractAdAdapter implements it.
 */
public interface AdAdapter {
    /**
     * The platform name of the adapter, e.g. "admob".
     */
    String getType();
    /**
     * The ad format this adapter serves.
     */
    AdType getAdType();
    /**
     * Whether show() would display an ad now; false before a load has succeeded.
     */
    boolean isReady();
    /**
     * Loads an ad. The callback gets the config's placement key on success or failure.
     */
    void load(LoadCallback callback);
    void show();
    void destroy();
    void recycleForPreload();
    void restoreForPreload();
}

// Stand-in for the Vungle SDK (com.vungle.publisher). init with an app id answers onSuccess on the
// main looper (onFailure without one) and registers the placements it is given. loadAd of a
// registered placement makes it playable; every event listener hears the availability update.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class VunglePub {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final VunglePub INSTANCE = new VunglePub();
    private final Set<VungleAdEventListener> listeners = new LinkedHashSet<>();
    private final Set<String> placements = new HashSet<>();
    private final Set<String> playable = new HashSet<>();
    private final AdConfig globalAdConfig = new AdConfig();
    private boolean initialized;

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void init(Context context, final String appId, final String[] placementIds, final VungleInitListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                if (listener != null) listener.onFailure(new IllegalArgumentException("app id is empty"));
                return;
            }
            if (placementIds != null) placements.addAll(Arrays.asList(placementIds));
            initialized = true;
            if (listener != null) listener.onSuccess();
        });
    }

    public void addEventListeners(VungleAdEventListener... eventListeners) {
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void loadAd(final String placementId) {
        MAIN.post(() -> {
            boolean ok = initialized && placements.contains(placementId);
            if (ok) playable.add(placementId);
            for (VungleAdEventListener l : new ArrayList<>(listeners)) l.onAdAvailabilityUpdate(placementId, ok);
        });
    }

    public boolean isAdPlayable(String placementId) {
        return playable.contains(placementId);
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    /**
     * This stub ignores adConfig and plays nothing: start and an end marked as a successful view
     * are posted at once. Vungle instead plays the ad and reports how it was watched.
     */
    public void playAd(final String placementId, AdConfig adConfig) {
        if (!playable.remove(placementId)) {
            MAIN.post(() -> {
                for (VungleAdEventListener l : new ArrayList<>(listeners)) l.onUnableToPlayAd(placementId, "not playable");
            });
            return;
        }
        MAIN.post(() -> {
            for (VungleAdEventListener l : new ArrayList<>(listeners)) l.onAdStart(placementId);
        });
        MAIN.post(() -> {
            for (VungleAdEventListener l : new ArrayList<>(listeners)) l.onAdEnd(placementId, true, false);
        });
    }
}

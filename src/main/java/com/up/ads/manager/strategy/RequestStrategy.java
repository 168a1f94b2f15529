package com.up.ads.manager.strategy;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AbstractAdAdapter;
import com.up.ads.adapter.common.AdAdapterFactory;
import com.up.ads.adapter.common.AdPlatformConfig;
import com.up.ads.manager.a.AdState;
import com.up.ads.manager.config.AdConfig;
import com.up.ads.manager.load.AdLoadManager;
import com.up.ads.manager.load.AdLoadManager.LoadEntry;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Loads all sources of one slot config in parallel and picks a loaded adapter to show. The
 * adapters and their load state live in AdLoadManager, so a new strategy for the same config sees
 * the same adapters.
 */
public class RequestStrategy<T> {
    /**
     * A load that has not answered after this long no longer blocks a new load of the adapter.
     */
    private static final long LOAD_TIMEOUT = 60 * 1000;

    /**
     * The config is fixed per strategy. context holds the last non-null context passed in, or null
     * until one is given.
     */
    private AdConfig config;
    private Context context;

    RequestStrategy(AdConfig config) {
        this.config = config;
    }

    public void preload(Context context) {
        AdLog.logInfoIfEnabled("RequestStrategy preload: " + AdLoadManager.getKey(config));
        load(context);
    }

    /**
     * Starts a load for every source that has no valid ad and no load running. Sources whose
     * adapter cannot be created (switch off, unknown platform, no factory for the type) are skipped.
     */
    public void load(Context context) {
        load(context, null);
    }

    private void load(Context context, AbstractAdAdapter except) {
        if (context != null) {
            this.context = context;
        }
        ArrayList<AdPlatformConfig> sources = config.getSources();
        if (sources == null || sources.isEmpty()) {
            return;
        }
        // With no factory for this ad type, no source can be loaded.
        AdAdapterFactory factory = AdAdapterFactory.createForType(config.getAdType());
        if (factory == null) {
            return;
        }
        // The list is fetched outside the list lock, because getEntries takes the map lock and the
        // lock order is map then list.
        ArrayList<LoadEntry> list = AdLoadManager.getInstance().getEntries(config);
        for (int i = 0; i < sources.size(); i++) {
            AdPlatformConfig src = sources.get(i);
            LoadEntry entry = null;
            synchronized (list) {
                for (LoadEntry e : list) {
                    // Identity is checked first, then equals, so a reparsed source equal to an old
                    // one maps to the existing entry.
                    if (e.source == src || e.source.equals(src)) {
                        entry = e;
                        break;
                    }
                }
                if (entry == null) {
                    AbstractAdAdapter adapter = null;
                    try {
                        // The adapter is created under the list lock, so other threads using this
                        // config wait for the factory.
                        adapter = factory.createAdapter(getContext(), src.platformName);
                    } catch (Throwable e) {
                        AdLog.logErrorWithCause("RequestStrategy createAdapter: " + src.platformName, e);
                    }
                    if (adapter == null) {
                        AdLog.logInfoIfEnabled("RequestStrategy: no adapter for " + src.platformName);
                        // No entry is kept, so the next load tries to create the adapter again.
                        continue;
                    }
                    entry = new LoadEntry();
                    entry.source = src;
                    entry.adapter = adapter;
                    adapter.setPlatformConfig(src);
                    adapter.setSortIndex(i);
                    list.add(entry);
                }
                // These are skipped: the adapter just shown (the wrapper reloads it on close), one
                // already holding an ad, or one whose load or retry window is still open.
                if (entry.adapter == except || entry.adapter.isLoadValid()
                        || System.currentTimeMillis() < entry.busyUntil) {
                    continue;
                }
                // Set again before each load: an adapter shared by several sources loads for the
                // source that asked last.
                entry.source = src;
                entry.adapter.setPlatformConfig(src);
                entry.adapter.setSortIndex(i);
                // A fresh load starts with the full retry budget.
                entry.retries = 0;
            }
            // The load starts outside the list lock, so the adapter's load and any synchronous
            // callback never run while holding it.
            loadEntry(entry);
        }
    }

    private void loadEntry(final LoadEntry entry) {
        final int generation;
        synchronized (entry) {
            // Each start bumps the generation, and callbacks carrying an older number are ignored.
            // E.g. if load 3 fails after load 4 has started, no retry is scheduled for load 3.
            entry.generation++;
            generation = entry.generation;
            // This blocks new loads for 60 s. An adapter that never answers frees its entry after
            // that.
            entry.busyUntil = System.currentTimeMillis() + LOAD_TIMEOUT;
        }
        final AbstractAdAdapter adapter = entry.adapter;
        AdLog.logInfoIfEnabled("RequestStrategy load " + config.getAdType() + " " + entry.source.platformName
                + " retries: " + entry.retries);
        LoadCallback callback = new LoadCallback() {
            @Override
            public void onLoaded(String key) {
                AdLog.logInfoIfEnabled("RequestStrategy onLoaded: " + key);
                // A key mismatch is only logged; the result still counts for this entry.
                if (key != null && !key.equals(entry.source.getPlacementKey())) {
                    AdLog.logWarnIfEnabled("RequestStrategy onLoaded key " + key + " differs from " + entry.source.getPlacementKey());
                }
                // The load time is set even for a stale generation, since the adapter does hold
                // the ad whichever load fetched it.
                adapter.setLoadTime(System.currentTimeMillis());
                synchronized (entry) {
                    if (entry.generation == generation) {
                        entry.retries = 0;
                        entry.busyUntil = 0;
                    }
                }
            }

            @Override
            public void onError(String key, String msg) {
                AdLog.logInfoIfEnabled("RequestStrategy onError: " + key + " " + msg);
                final long delay;
                synchronized (entry) {
                    // This error is stale: a newer load started, or doAfterAdapterShowed reset the
                    // entry, so it changes nothing.
                    if (entry.generation != generation) {
                        return;
                    }
                    AdState adState = AdState.getInstance();
                    // The retry budget is used up, so the entry is freed at once and waits for the
                    // next load call, which resets retries.
                    if (entry.retries >= adState.getRetryCount()) {
                        entry.busyUntil = 0;
                        return;
                    }
                    // E.g. at retries 0 the wait is getInterval(0). busyUntil then covers that
                    // wait plus one full load timeout, so no other load starts before the retry.
                    delay = adState.getInterval(entry.retries);
                    entry.retries++;
                    entry.busyUntil = System.currentTimeMillis() + delay + LOAD_TIMEOUT;
                }
                Helper.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        // This is rechecked when the retry fires: a newer load or a show changes
                        // the generation, and an ad loaded meanwhile makes the retry unneeded.
                        if (entry.generation == generation && !adapter.isLoadValid()) {
                            loadEntry(entry);
                        }
                    }
                }, delay);
            }
        };
        // A load that throws goes through onError, so it enters the same retry path as a reported
        // failure.
        try {
            adapter.load(callback);
        } catch (Throwable e) {
            AdLog.logErrorWithCause("RequestStrategy load: " + entry.source.platformName, e);
            callback.onError(entry.source.getPlacementKey(), e.getMessage());
        }
    }

    /**
     * Returns the loaded adapter of the given platform, else the loaded one with the lowest sort
     * index, else null. With allowLoad, sources that are not loaded are loaded.
     */
    @SuppressWarnings("unchecked")
    public T peek(Context context, String platform, boolean allowLoad) {
        if (context != null) {
            this.context = context;
        }
        // found is the adapter of the requested platform; first is the fallback with the lowest
        // sort index.
        AbstractAdAdapter found = null;
        AbstractAdAdapter first = null;
        int validCount = 0;
        ArrayList<LoadEntry> list = AdLoadManager.getInstance().getEntries(config);
        synchronized (list) {
            for (LoadEntry entry : list) {
                AbstractAdAdapter adapter = entry.adapter;
                if (!adapter.isLoadValid()) {
                    continue;
                }
                validCount++;
                // This compares the adapter's current config, so an adapter shared by several
                // sources answers for the source it last loaded for.
                if (found == null && platform != null && platform.equals(adapter.getPlatformConfig().platformName)) {
                    found = adapter;
                }
                if (first == null || adapter.getSortIndex() < first.getSortIndex()) {
                    first = adapter;
                }
            }
        }
        // Loading is asked for only while fewer adapters hold ads than there are sources. With a
        // null source list, load returns at once.
        if (allowLoad && (config.getSources() == null || validCount < config.getSources().size())) {
            load(context);
        }
        // The cast is unchecked, so a wrong T fails where the caller uses the result, not here.
        return (T) (found != null ? found : first);
    }

    /**
     * Platform names of the adapters that hold a valid ad.
     */
    public HashSet<String> getReadyAffNames() {
        // This is a set, so two ready adapters with one platform name count once.
        HashSet<String> names = new HashSet<>();
        ArrayList<LoadEntry> list = AdLoadManager.getInstance().getEntries(config);
        synchronized (list) {
            for (LoadEntry entry : list) {
                if (entry.adapter.isLoadValid()) {
                    names.add(entry.adapter.getPlatformConfig().platformName);
                }
            }
        }
        return names;
    }

    /**
     * The shown ad is used up: its load time is cleared so it no longer counts as loaded, and the
     * other sources that are not loaded are loaded again. The shown adapter itself is loaded again
     * by the wrapper when the ad closes.
     */
    public void doAfterAdapterShowed(T shown, String requestId) {
        AdLog.logInfoIfEnabled("RequestStrategy doAfterAdapterShowed, req_id: " + requestId);
        AbstractAdAdapter adapter = (AbstractAdAdapter) shown;
        if (adapter != null) {
            adapter.setLoadTime(0);
            ArrayList<LoadEntry> list = AdLoadManager.getInstance().getEntries(config);
            synchronized (list) {
                for (LoadEntry entry : list) {
                    if (entry.adapter == adapter) {
                        synchronized (entry) {
                            // Bumping the generation voids the shown adapter's pending retry and
                            // stale results. busyUntil 0 lets the wrapper reload it at once.
                            entry.generation++;
                            entry.retries = 0;
                            entry.busyUntil = 0;
                        }
                    }
                }
            }
        }
        // This also runs for a null shown adapter; then no source is excepted from loading.
        load(getContext(), adapter);
    }

    private Context getContext() {
        return context != null ? context : UPAdsSdk.getContext();
    }
}

package com.up.ads.manager.load;

import com.up.ads.adapter.AbstractAdAdapter;
import com.up.ads.adapter.common.AdPlatformConfig;
import com.up.ads.adapter.common.AdType;
import com.up.ads.manager.config.AdConfig;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.tool.AdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the adapters of every slot config between calls, because the wrappers build a new request
 * strategy on each call. The key is the config's adType + "_" + name, the same key OnlineConfig
 * stores the config under.
 */
public class AdLoadManager {
    private static AdLoadManager instance;

    /**
     * The lock keeps two first callers from building two managers.
     */
    public static AdLoadManager getInstance() {
        if (instance == null) {
            synchronized (AdLoadManager.class) {
                if (instance == null) {
                    instance = new AdLoadManager();
                }
            }
        }
        return instance;
    }

    /**
     * One source of a config with its adapter and load state.
     */
    public static class LoadEntry {
        public AdPlatformConfig source;
        public AbstractAdAdapter adapter;
        /** Retries made since the last success or fresh load. */
        public int retries;
        /** A load or a scheduled retry runs until this time; later loads are skipped until then. */
        public long busyUntil;
        /** Counts load starts, so results and retries of an older load can be told apart. */
        public int generation;
    }

    /**
     * The map is guarded by its own monitor. Each value list is guarded by that list's monitor,
     * which callers take themselves. The lock order is map, then list.
     */
    private final Map<String, ArrayList<LoadEntry>> entries = new HashMap<>();

    private AdLoadManager() {
    }

    public static String getKey(AdConfig config) {
        // The key is the type's string form, "_", then the name. refreshAll relies on this prefix
        // to choose the config getter.
        return config.getAdType() + "_" + config.getName();
    }

    /**
     * The live list of the config's entries; callers synchronize on it.
     */
    public ArrayList<LoadEntry> getEntries(AdConfig config) {
        String key = getKey(config);
        synchronized (entries) {
            ArrayList<LoadEntry> list = entries.get(key);
            // The first call for a key stores an empty list, so every later caller of that key
            // gets the same list object until refreshAll drops it.
            if (list == null) {
                list = new ArrayList<>();
                entries.put(key, list);
            }
            return list;
        }
    }

    /**
     * Called after every config parse. Entries of configs that are gone are dropped; the others get
     * the newly parsed source that has the same placement key (and its index), or are dropped
     * when no source matches any more.
     */
    public void refreshAll() {
        try {
            OnlineConfig onlineConfig = OnlineConfig.getInstance();
            synchronized (entries) {
                Iterator<Map.Entry<String, ArrayList<LoadEntry>>> it = entries.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, ArrayList<LoadEntry>> e = it.next();
                    String key = e.getKey();
                    AdConfig config = null;
                    // Keys of any other type get no config and are dropped below.
                    if (key.startsWith(AdType.INTERSTITIAL + "_")) {
                        config = onlineConfig.getInterstitialConfig(key);
                    } else if (key.startsWith(AdType.REWARDVIDEO + "_")) {
                        config = onlineConfig.getRewardedVideoConfig(key);
                    } else if (key.startsWith(AdType.EXIT + "_")) {
                        config = onlineConfig.getExitConfig(key);
                    }
                    // A config with no source list loses its whole key; the next getEntries starts
                    // a new empty list.
                    if (config == null || config.getSources() == null) {
                        AdLog.logInfoIfEnabled("AdLoadManager refreshAll: " + key + " removed");
                        it.remove();
                        continue;
                    }
                    ArrayList<LoadEntry> list = e.getValue();
                    synchronized (list) {
                        Iterator<LoadEntry> entryIt = list.iterator();
                        while (entryIt.hasNext()) {
                            LoadEntry entry = entryIt.next();
                            // indexOf matches by AdPlatformConfig.equals, so a reparsed but equal
                            // source keeps its entry and adapter, and its new position becomes the
                            // sort index.
                            int index = config.getSources().indexOf(entry.source);
                            if (index < 0) {
                                entryIt.remove();
                                continue;
                            }
                            entry.source = config.getSources().get(index);
                            entry.adapter.setPlatformConfig(entry.source);
                            entry.adapter.setSortIndex(index);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure leaves the entries refreshed only up to the failing key.
            AdLog.logErrorWithCause("AdLoadManager refreshAll", e);
        }
    }
}

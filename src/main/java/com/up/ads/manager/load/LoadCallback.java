package com.up.ads.manager.load;

/**
 * Result of an adapter load. The key is the adapter config's placement key.
 */
public interface LoadCallback {
    void onLoaded(String key);
    /**
     * msg may be null, e.g. RequestStrategy passes the message of an exception that has none.
     */
    void onError(String key, String msg);
}

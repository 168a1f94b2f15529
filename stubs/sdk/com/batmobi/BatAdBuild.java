// Stand-in for the Batmobi SDK: only the members the adapters call.
package com.batmobi;

import android.content.Context;

/**
 * The Builder keeps only the placement id and listener; the context and adType are dropped.
 */
public class BatAdBuild {
    final String placementId;
    final IAdListener listener;

    private BatAdBuild(Builder builder) {
        placementId = builder.placementId;
        listener = builder.listener;
    }

    public static class Builder {
        private final String placementId;
        private final IAdListener listener;

        public Builder(Context context, String placementId, int adType, IAdListener listener) {
            this.placementId = placementId;
            this.listener = listener;
        }

        public BatAdBuild build() {
            return new BatAdBuild(this);
        }
    }
}

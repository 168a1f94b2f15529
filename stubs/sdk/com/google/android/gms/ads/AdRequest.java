// Stand-in for the Google Mobile Ads SDK (AdMob): only the members the adapters call.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for the DU Ad Platform SDK (DAP): only the members the adapters call.
package com.duapps.ad;

public abstract class AbsInterstitialListener {
    public abstract void onAdFail(int errorCode);

    public abstract void onAdReceive();

    public abstract void onAdPresent();

    public abstract void onAdDismissed();

    public abstract void onAdClicked();
}

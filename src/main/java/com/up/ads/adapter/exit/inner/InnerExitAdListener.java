package com.up.ads.adapter.exit.inner;

/**
 * Events of the inner exit ads (list and single image), from loading to the user's choice.
 */
public interface InnerExitAdListener {
    void onError(int errorCode);

    void onLoaded();

    void onDisplayed();

    void onClosed();

    void onClicked();

    void onClickMore();

    /**
     * onExit and onCancel carry the user's choice. The other methods report on the ad itself.
     */
    void onExit();

    void onCancel();
}

// Stand-in for the DU Ad Platform SDK (DAP): only the members the adapters call.
package com.duapps.ad.video;

public class AdResult {
    private final boolean clicked;
    private final boolean successfulView;

    public AdResult(boolean clicked, boolean successfulView) {
        this.clicked = clicked;
        this.successfulView = successfulView;
    }

    public boolean isCallToActionClicked() {
        return clicked;
    }

    public boolean isSuccessfulView() {
        return successfulView;
    }
}

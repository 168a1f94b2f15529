// Stand-in for the DU Ad Platform SDK (DAP): only the members the adapters call.
package com.duapps.ad;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}

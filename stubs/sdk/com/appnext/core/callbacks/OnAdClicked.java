// Stand-in for the Appnext SDK: one ad callback.
package com.appnext.core.callbacks;

public interface OnAdClicked {
    void adClicked();
}

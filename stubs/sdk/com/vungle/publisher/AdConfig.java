// Stand-in for the Vungle SDK: play options.
package com.vungle.publisher;

public class AdConfig {
    public void setIncentivizedUserId(String userId) {
    }
}

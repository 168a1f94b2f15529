// Stand-in for the AdColony SDK: the reward event of all zones.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}

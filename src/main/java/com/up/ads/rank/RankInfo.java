package com.up.ads.rank;

/**
 * Rank config from the server: its version ("ver") and image address ("img").
 */
public class RankInfo {
    public String version;
    public String image;
}

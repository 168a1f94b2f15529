package com.up.ads.adapter.common;

/**
 * One house ad ("inner" ad) from the online config's inner_ads_list. Images are downloaded by
 * ResourceDownloader; the icon is read from the unzipped resource folder.
 */
public class AdInfo {
    public String adId;
    public String imgH;
    /**
     * Each downloaded image has a URL, a byte size and an MD5 field from the config. imgV and
     * button follow the same pattern.
     */
    public long imgHSize;
    public String imgHMd5;
    public String imgV;
    public long imgVSize;
    public String imgVMd5;
    public String button;
    public long buttonSize;
    public String buttonMd5;
    public String iconUrl;
    public String title;
    public String description;
    public String packageName;
    /** market_url, opened on click. */
    public String clickUrl;
    public int weight;
    /** min_time in seconds. */
    public int autoCloseSeconds;
    /** close_pos, "left" or other. */
    public String closePosition;
    /** c_type, 2 means the image is clickable. */
    public int creativeType;
    /** click_callback, reported on click. */
    public String clickTrackUrl;
}

package com.up.ads.wrapper.exit;

/**
 * 退出广告回调
 */
public interface UPExitAdListener {

    /**
     * 当退出广告点击时触发
     */
    void onClicked();

    /**
     * 当广告点击更多时触发
     */
    void onClickedMore();

    /**
     * 当广告展示时触发
     */
    void onDisplayed();

    /**
     * 当广告退出时触发
     */
    void onExit();

    /**
     * 当广告退出式返回“取消”时触发
     */
    void onCancel();
}

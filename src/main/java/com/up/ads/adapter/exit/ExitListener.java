package com.up.ads.adapter.exit;

/**
 * 内部退出插屏广告
 */
public interface ExitListener
{
	/**
	 * 展示时
	 */
	public void onDisplayed();
	
	/**
	 * 隐藏时
	 */
	public void onClosed();
	
	/**
	 * 被点击时
	 */
	public void onClicked();
	
	/**
	 * 被点击更多时
	 */
	public void onClickMore();
	
	/**
	 * 退出时
	 */
	public void onExit();
	
	/**
	 * 取消时
	 */
	public void onCancel();
}

/*
 * Shared base for exit ad adapters: it holds the ExitListener that subclasses forward display,
 * click, exit and cancel events to, and it reports the ad type as EXIT.
 */
package com.up.ads.adapter.exit.impl;

import com.up.ads.adapter.AbstractAdAdapter;
import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.exit.ExitListener;

/**
 * 退出广告适配器的基类
 */
public abstract class BaseExitAdapter extends AbstractAdAdapter {

	protected ExitListener listener;

	/**
	 * 设置退出广告监听
	 * @param listener
	 */
	public void setListener(ExitListener listener)
	{
		this.listener = listener;
	}
	
	
    /**
     * 返回广告类型
     * @return AdType
     */
	@Override
	public AdType getAdType()
	{
		return AdType.EXIT;
	}
}

/*
 * Adapts the list-style inner exit ad to the SDK adapter contract as one process-wide singleton.
 * The first load builds an InnerListExitAd from platformConfig, and later loads reuse it. Each
 * load re-attaches a listener that reports load results to the given LoadCallback and relays
 * display and button events to the ExitListener held by the base class. isReady and show both
 * defer to that ad's ready flag, so show starts the ad screen only once a load has succeeded.
 */
package com.up.ads.adapter.exit.impl;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.adapter.exit.inner.InnerExitAdListener;
import com.up.ads.adapter.exit.inner.list.InnerListExitAd;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

/**
 * InnerListExit单例：
 */
public class InnerListExitAdapter extends BaseExitAdapter
{
	private static InnerListExitAdapter instance;
	/**
	 * Created on the first load and kept for the adapter's lifetime; destroy leaves it in place.
	 */
	InnerListExitAd innerListAd;

	/**
	 * 懒汉式单例
	 * @return
	 */
	public static InnerListExitAdapter getInstance()
	{
		if (instance == null)
		{
			synchronized (InnerListExitAdapter.class)
			{
				if (instance == null)
				{
					instance = new InnerListExitAdapter();
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * 获得当前平台的ID(以区分不同的平台)
	 * 
	 * @return
	 */
	@Override
	public String getType()
	{
		return AdPlatform.EXIT_INNER_LIST.getPlatformName();
	}

	
	/**
	 * 加载退出列表广告
	 */
	@Override
	public void load(final LoadCallback callback)
	{
		// Without a platform config, load returns without calling the callback, so the caller gets
		// neither onLoaded nor onError.
		if(platformConfig == null) 
		 {
			 AdLog.logWarnIfEnabled("InnerListExitAdapter mAffInfo == null");
			 return;
		 }
		
		if (innerListAd != null && isReady()) {
			// Reported as loaded so the strategy renews the load time.
			if (callback != null) callback.onLoaded(platformConfig.getPlacementKey());
			return;
		}
		
		// Show-more, description, placement and count are copied only when the ad is created;
		// later changes to platformConfig do not reach the existing ad.
		if (innerListAd == null) 
		{
			innerListAd = new InnerListExitAd(UPAdsSdk.getContext());
			innerListAd.setShowMore(platformConfig.showMore);
			innerListAd.setAffJson(platformConfig.description);
			innerListAd.setPlacement(platformConfig.placement);
			innerListAd.setCount(platformConfig.maxCount);
		}
		
		// A new listener is set on each load so that the latest callback receives the result; the
		// ad keeps no link to the previous callback.
		innerListAd.setListener(new InnerExitAdListener() {
			
			@Override
			public void onError(int errorCode) 
			{
				if(callback!= null)
				{
					callback.onError(platformConfig.getPlacementKey(), "InnerListExitAdapter failed with code: " + errorCode);
				}
			}

			@Override
			public void onLoaded() 
			{				
				if(callback != null)
				{
					callback.onLoaded(platformConfig.getPlacementKey());
				}
			}

			@Override
			public void onDisplayed() 
			{
				if (listener != null) {
					listener.onDisplayed();
				}
			}

			@Override
			public void onClosed()
			{
				if (listener != null) {
					listener.onClosed();
				}
			}

			@Override
			public void onClicked()
			{
				if (listener != null) {
					listener.onClicked();
				}
			}

			@Override
			public void onClickMore()
			{
				if (listener != null) {
					listener.onClickMore();
				}
			}

			@Override
			public void onExit()
			{
				if (listener != null) {
					listener.onExit();
				}
			}

			@Override
			public void onCancel()
			{
				if (listener != null) {
					listener.onCancel();
				}				
			}
		});
		
		innerListAd.load();
	}

	/**
	 * 当前单例，是否有 准备好的 缓存实例
	 * @return
	 */
	@Override
	public boolean isReady()
	{
		if (innerListAd == null)
			return false;
		
		return innerListAd.isReady();
	}

	/**
	 * 显示广告实例：
	 */
	@Override
	public void show()
	{
		if (isReady()) {
			innerListAd.show(getRequestId());
		}		
	}
	
	@Override
	public void destroy()
	{
		// 此处的广告一直是同一个实例，故不做销毁操作
	}


	@Override
	public void recycleForPreload() {
	}


	@Override
	public void restoreForPreload() {
		// 恢复功能暂未实现
		 
	}
}

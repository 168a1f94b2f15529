/*
 * Adapts the single-offer inner exit ad to the SDK adapter contract, as one shared instance
 * created lazily under a class lock. The first load with a platform config creates an
 * InnerSingleExitAd and configures it. Every load then installs a listener that turns ad results
 * into LoadCallback calls and passes display, click, more, exit and cancel events to the base
 * class's ExitListener. Readiness comes from the ad's isLoaded, and show does nothing until that
 * is true.
 */
package com.up.ads.adapter.exit.impl;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.adapter.exit.inner.InnerExitAdListener;
import com.up.ads.adapter.exit.inner.single.InnerSingleExitAd;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

/**
 * InnerSingleExit单例：
 */
public class InnerSingleExitAdapter extends BaseExitAdapter
{
	private static InnerSingleExitAdapter instance;
	/**
	 * Stays null until a load runs with a non-null platformConfig; isReady reports false while it
	 * is null.
	 */
	InnerSingleExitAd innerSingleAd;

	/**
	 * 懒汉式单例
	 * @return
	 */
	public static InnerSingleExitAdapter getInstance()
	{
		if (instance == null)
		{
			synchronized (InnerSingleExitAdapter.class)
			{
				if (instance == null)
				{
					instance = new InnerSingleExitAdapter();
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
		return AdPlatform.EXIT_INNER_SINGLE.getPlatformName();
	}

	
	/**
	 * 加载退出单个广告
	 */
	@Override
	public void load(final LoadCallback callback)
	{
		if(platformConfig == null) 
		 {
			 AdLog.logWarnIfEnabled("InnerSingleExitAdapter mAffInfo == null");
			 return;
		 }
		
		if (innerSingleAd != null && isReady()) {
			// Reported as loaded so the strategy renews the load time.
			if (callback != null) callback.onLoaded(platformConfig.getPlacementKey());
			return;
		}
		
		// Unlike the list adapter, no item count is set here. Only show-more, description and
		// placement are copied, and only when the ad is first created.
		if (innerSingleAd == null) 
		{
			innerSingleAd = new InnerSingleExitAd(UPAdsSdk.getContext());
			innerSingleAd.setShowMore(platformConfig.showMore);
			innerSingleAd.setAffJson(platformConfig.description);
			innerSingleAd.setPlacement(platformConfig.placement);
		}
		
		innerSingleAd.setListener(new InnerExitAdListener() {
			
			@Override
			public void onError(int errorCode) 
			{
				if(callback!= null)
				{
					// The callback gets the placement key and a message carrying the ad's numeric
					// code; for example, code 0 gives "InnerSingleExitAdapter failed with code:
					// 0".
					callback.onError(platformConfig.getPlacementKey(), "InnerSingleExitAdapter failed with code: " + errorCode);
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
		
		innerSingleAd.load();
	}

	/**
	 * 当前单例，是否有 准备好的 缓存实例
	 * @return
	 */
	@Override
	public boolean isReady()
	{
		if (innerSingleAd == null)
			return false;
		
		return innerSingleAd.isLoaded();
	}

	/**
	 * 显示广告实例：
	 */
	@Override
	public void show()
	{
		if (isReady()) {
			innerSingleAd.show(getRequestId());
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

/*
 * Builds and holds the set of inner ads shown on the list exit screen. Each instance registers
 * itself under a random UUID in a static map of weak references. UPInnerListExitAdActivity finds
 * it again from the name extra and reads its ads, icon bitmaps and listener. load draws up to
 * count ads from AdState by weight, keeps only those whose cached icon file decodes, and then sets
 * ready. show starts the activity and then reloads.
 */
package com.up.ads.adapter.exit.inner.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.exit.inner.InnerExitAdListener;
import com.up.ads.manager.a.AdState;
import com.up.ads.storage.ResourceFiles;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.TrackingHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class InnerListExitAd
{
	/**
	 * Weak references let an instance be collected even while it is registered. Entries are never
	 * removed, so stale ids map to cleared references.
	 */
	private static HashMap<String, WeakReference<InnerListExitAd>> instances = new HashMap<>();

	private String id;
	private WeakReference<Context> contextRef;
	private ArrayList<AdInfo> ads;
	private Map<String, Bitmap> bitmaps;
	private InnerExitAdListener listener;
	
	private boolean ready;
	
	private String affJson;
	private boolean showMore;
	private int count;

	private String placement;
	/**
	 * Working pool for one load. It is refilled from config at the start of each load, and each
	 * pick removes that entry from it.
	 */
	private ArrayList<AdInfo> pendingAds = new ArrayList<>();

	public InnerListExitAd(Context context)
	{
		ads = new ArrayList<>();
		bitmaps = new HashMap<>();

		contextRef = new WeakReference<>(context);
		id = UUID.randomUUID().toString();

		if (instances==null) {
			instances = new HashMap<>();
		}
		instances.put(id, new WeakReference<>(this));
	}
	
	public static InnerListExitAd findInstance(String id)
	{
		try
		{
			// For an id not in the map, get returns null; the exception from dereferencing it is
			// caught, logged and turned into a null result. A cleared reference also yields null.
			return instances.get(id).get();
		}
		catch(Throwable throwable)
		{
			AdLog.logErrorIfEnabled(throwable.getMessage());
			TrackingHelper.build().error("InnerListExitAd newInstance: " + throwable.getMessage());
		}
		
		return null;
	}
	
	public synchronized void load()
	{
		// ready is cleared first, so an empty config or an exception leaves the ad not ready;
		// an empty config raises onError, an exception does not.
		ready = false;
		ArrayList<AdInfo> adsFromConfig = AdState.getInstance().getInnerAds();

		if (adsFromConfig == null || adsFromConfig.isEmpty()) {
			if (listener != null)  {
				listener.onError(0);
			}
			return;
		}

		try
		{
			pendingAds.clear();
			pendingAds.addAll(adsFromConfig);

			// 清空广告列表
			ads.clear();

			AdLog.logInfoIfEnabled("\u9000\u51fa\u5217\u8868\u5e7f\u544a\uff0c\u914d\u7f6e\u7684\u5217\u8868\u6570\u91cf\uff1a" + count);

			// Example: count 3 with five configured ads gives three picks. With two configured
			// ads, the third pick finds the pool empty, gets null and is skipped, leaving two. A
			// count of zero or below gives an empty list and onError.
			for (int i = 0; i < count; i++) {
				// 随机获取一个广告信息
				AdInfo adInfo = pickRandomAd();

				AdLog.logInfoIfEnabled("\u9000\u51fa\u5217\u8868\u5e7f\u544a\uff0c\u968f\u673a\u5230\u7684\u5e7f\u544a\u4fe1\u606f\uff1a" + adInfo + "\uff0c\u52a0\u5165list");

				if (adInfo != null) {
					pendingAds.remove(adInfo);
					ads.add(adInfo);
				}
			}

			if (ads!=null && !ads.isEmpty())
			{
				// 去掉图标无法加载的广告
				Iterator<AdInfo> iterator = ads.iterator();
				while (iterator.hasNext())
				{
					AdInfo adInfo = iterator.next();
					AdLog.logInfoIfEnabled("InnerListExitAd adId: " + adInfo.adId + " iconUrl: " + adInfo.iconUrl);
					// Icons are read from the local resource cache by their URL. Dropped ads get
					// no bitmap, while the map keeps entries from earlier loads because it is
					// never cleared.
					Bitmap bitmap = BitmapFactory.decodeFile(ResourceFiles.getResFile(adInfo.iconUrl).getAbsolutePath());
					if (bitmap != null)
					{
						bitmaps.put(adInfo.adId, bitmap);
					}
					else
					{
						iterator.remove();
					}
				}
			}
			
			if (ads!=null &&!ads.isEmpty())
			{
				ready = true;
				if (listener != null)  {
					listener.onLoaded();
				}
			}
			else
			{
				if (listener != null)  {
					listener.onError(0);
				}
			}
		}
		catch (Throwable throwable)
		{
			AdLog.logErrorIfEnabled(throwable.getMessage());
			TrackingHelper.build().error("InnerListExitAd load: " + throwable.getMessage());
		}
	}

	public boolean isReady()
	{
		return ready;
	}
	
	public void show(String requestId)
	{
		try
		{
			// A failure while starting the activity is caught and logged, and load still runs
			// afterwards.
			Intent intent = new Intent(contextRef.get(), UPInnerListExitAdActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("name", this.id);
			intent.putExtra("showMore", this.showMore);
			intent.putExtra("affJson", this.affJson);
			intent.putExtra("placement", this.placement);
			intent.putExtra("requestId", requestId);

			contextRef.get().startActivity(intent);
		}
		catch (Throwable throwable)
		{
			AdLog.logErrorIfEnabled(throwable.getMessage());
			TrackingHelper.build().error("InnerListExitAd show: " + throwable.getMessage());
		}
		
		// Reloading right after show prepares the next set. It clears and refills ads and bitmaps,
		// the same objects the activity receives through getAds and getBitmaps.
		load();
	}


	public void setListener(InnerExitAdListener listener) {
		this.listener = listener;
	}

	public InnerExitAdListener getListener() {
		return this.listener;
	}

	public ArrayList<AdInfo> getAds() {
		return ads;
	}

	public Map<String, Bitmap> getBitmaps() {
		return bitmaps;
	}

	public void setCount(int count)
	{
		this.count = count;
	}
	
	public void setShowMore(boolean showMore)
	{
		this.showMore = showMore;
	}
	
	public void setAffJson(String affJson)
	{
		this.affJson = affJson;
	}

	public void setPlacement(String placeId)
	{
		this.placement = placeId;
	}

	/**
	 * Weighted pick. Example: weights 2 and 3 give total 5 and a rand in 0 to 4. With rand 0 or 1,
	 * the running sum 2 exceeds it first and the first ad is picked; with 2 to 4, the second ad is
	 * picked.
	 */
	private AdInfo pickRandomAd() {
		if (pendingAds == null || pendingAds.isEmpty()) return null;

		AdInfo result = null;

		try {
			int rand = 0;
			// With total weight 0 or below, rand stays 0, no running sum exceeds it and the first ad
			// is returned below.
			int totalWeight = 0;

			// 统计总权重
			for (AdInfo adInfo : pendingAds) {
				totalWeight += adInfo.weight;
			}

			// 随机获得一个[0, totalWeight)的区间值
			if (totalWeight > 0) {
				rand = new Random().nextInt(totalWeight);
			}

			// 依次累加每个广告的权重
			int tempWeight = 0;
			for (AdInfo adInfo : pendingAds) {
				tempWeight += adInfo.weight;

				// 累加的权重大于rand，则取当前广告
				if (rand < tempWeight) {
					result = adInfo;
					break;
				}
			}
		} catch (Throwable e) {
			AdLog.logErrorIfEnabled(e.getMessage());
			TrackingHelper.build().error("InnerListExitAd getRandomAdInfo: " + e.getMessage());
		}

		// 如果没有随到广告，则返回第一个广告
		if (result == null) result = pendingAds.get(0);

		return result;
	}
}

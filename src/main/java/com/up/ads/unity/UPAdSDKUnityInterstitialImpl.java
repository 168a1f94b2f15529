/*
 * Keeps one interstitial wrapper per placement id, creating it when any method first asks for that
 * id. Each wrapper is its own SDK ad listener and also gets a load callback. It passes display,
 * click, close and load results to the shared innerCallback, which sends them through the callback
 * tagged with the wrapper's placeId. On close the wrapper is removed from the map, so the next
 * request for that id builds a new one. Without an activity, load reports a failure, show does
 * nothing and the readiness check returns false.
 */
package com.up.ads.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.up.ads.wrapper.interstitial.UPInterstitialAdListener;
import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UPAdSDKUnityInterstitialImpl {

	private Activity activity;

	private PolyProxyCallback callback;

	/**
	 * Maps placement id to its wrapper; it is created with initial capacity 4 on the first lookup,
	 * and an entry leaves when its ad closes.
	 */
	private Map<String, AvidlyInnerInterstitialWrapper> wrappers;

	private static UPAdSDKUnityInterstitialImpl instance = null;

	public static UPAdSDKUnityInterstitialImpl getInstance()
	{
		synchronized(UPAdSDKUnityInterstitialImpl.class)
		{
			if(instance==null)
			{
				instance = new UPAdSDKUnityInterstitialImpl();
			}
		}

		return instance;
	}

	protected void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	protected void setCallback(PolyProxyCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * Looks up the id, then creates and stores a wrapper if none is found, so the result is never
	 * null; for example, two calls with "a" return the same wrapper until onClosed removes "a".
	 */
	private AvidlyInnerInterstitialWrapper getOrCreateWrapper(String placeId)
	{
		AvidlyInnerInterstitialWrapper wrapper = null;

		if(this.wrappers==null)
		{
			this.wrappers = new ConcurrentHashMap<String, AvidlyInnerInterstitialWrapper>(4);
		}

		synchronized(this.wrappers)
		{
			if(this.wrappers.containsKey(placeId))
			{
				wrapper = this.wrappers.get(placeId);
			}
		}

		if(wrapper==null)
		{
			wrapper = new AvidlyInnerInterstitialWrapper(activity, placeId);
			// Registering the wrapper as its own listener sends SDK display, click and close
			// events to its overrides, which then call the innerCallback set two lines below.
			wrapper.setUpInterstitialAdListener(wrapper);
			wrapper.placeId = placeId;
			wrapper.listener = this.innerCallback;
			
			synchronized(this.wrappers)
			{
				this.wrappers.put(placeId, wrapper);
			}
		}
		
		return wrapper;
	}

	/**
	 * Asking about an unknown id creates and stores a wrapper for it, so the answer for a fresh id
	 * comes from a new, unloaded wrapper.
	 */
	protected boolean isInterstitialReady(String cpPlaceId)
	{
		if(this.activity==null)
		{
			return false;
		}

		AvidlyInnerInterstitialWrapper wrapper = this.getOrCreateWrapper(cpPlaceId);
		PolyProxy.unityLogi("Innter ===>", "showInterstitial : "+wrapper+",cpPlaceId: "+cpPlaceId);
		
		if(wrapper!=null)
		{
			return wrapper.isReady();
		}
		
		return false;
	}
	
	/**
	 * Each failure here is reported as interstitial_didloadfail with a reason and the given id; no
	 * wrapper is created for a null or empty id.
	 */
	protected void loadInterstitial(String cpPlaceId) 
	{
		if(this.activity==null)
		{
			if(this.callback!=null)
			{
				this.callback.invokeUnitySendMessage("interstitial_didloadfail", "activity is null", cpPlaceId);
			}

			return;
		}

		if(TextUtils.isEmpty(cpPlaceId))
		{
			PolyProxy.unityLogi("Innter ===>", "插件回调对象依赖的cp广告位不能为空");

			if(this.callback!=null)
			{
				this.callback.invokeUnitySendMessage("interstitial_didloadfail", "the cpPlaceId is empty", cpPlaceId);
			}

			return;
		}

		
		AvidlyInnerInterstitialWrapper wrapper = this.getOrCreateWrapper(cpPlaceId);

		if(wrapper!=null)
		{
			// The outcome arrives later through the wrapper's load callback as
			// interstitial_didloadsuccess or interstitial_didloadfail.
			wrapper.loadAd();
		}
		else
		{
			if(this.callback!=null)
			{
				this.callback.invokeUnitySendMessage("interstitial_didloadfail", "Interstitial Wrapper is not created", cpPlaceId);
			}
		}
	}
	
	/**
	 * Shows only if the wrapper is ready and has not fired onDisplayed; a skipped call sends no
	 * message.
	 */
	protected void showInterstitial(String cpPlaceId)
	{
		if(this.activity==null)
		{
			return;
		}
		
		AvidlyInnerInterstitialWrapper wrapper = this.getOrCreateWrapper(cpPlaceId);

		PolyProxy.unityLogi("Innter ===>", "showInterstitial : "+cpPlaceId+", loadview: "+wrapper.displayed);

		if(!wrapper.displayed && wrapper.isReady())
		{
			PolyProxy.unityLogi("Innter ===>", "showInterstitial show()");
			wrapper.show();
		}
	}

	/**
	 * One instance serves every wrapper, so wrapper.placeId is what tells the game which placement
	 * an event belongs to.
	 */
	private AvidlyInnerInterstitialWrapper.InnerInterstitialCallback innerCallback = new AvidlyInnerInterstitialWrapper.InnerInterstitialCallback() {

		@Override
		public void onClosed(AvidlyInnerInterstitialWrapper wrapper) {
			
			if(callback!=null)
			{
				callback.invokeUnitySendMessage("interstitial_didclose","Interstitial Ad onClosed()", wrapper.placeId);
			}
			
			// Removing the closed wrapper, whose displayed flag is now true, lets the next call
			// for this id create a fresh wrapper that can be loaded and shown.
			synchronized(wrappers)
			{
				if(wrappers.containsKey(wrapper.placeId))
				{
					wrappers.remove(wrapper.placeId);
				}
			}
		}

		@Override
		public void onDisplayed(AvidlyInnerInterstitialWrapper wrapper) {
			
			if(callback!=null)
			{
				callback.invokeUnitySendMessage("interstitial_didshow","Interstitial Ad onDisplayed()", wrapper.placeId);
			}
		}

		@Override
		public void onClicked(AvidlyInnerInterstitialWrapper wrapper) {
		
			if(callback!=null)
			{
				callback.invokeUnitySendMessage("interstitial_didclick","Interstitial Ad onClicked()", wrapper.placeId);
			}
		}

		@Override
		public void onLoadFailed(AvidlyInnerInterstitialWrapper wrapper) {
		
			if(callback!=null)
			{
				callback.invokeUnitySendMessage("interstitial_didloadfail","Interstitial Ad loadfail()", wrapper.placeId);
			}
		}

		@Override
		public void onLoadSuccessed(AvidlyInnerInterstitialWrapper wrapper) {
		
			if(callback!=null)
			{
				callback.invokeUnitySendMessage("interstitial_didloadsuccess","Interstitial Ad loadsuccess()", wrapper.placeId);
			}
		}
		
	};
	
	/**
	 * Adds a placement id, a displayed flag and forwarding to InnerInterstitialCallback on top of
	 * the SDK interstitial wrapper.
	 */
	private static class AvidlyInnerInterstitialWrapper extends
			com.up.ads.wrapper.interstitial.UPInterstitialWrapper implements
			UPInterstitialAdListener {

		InnerInterstitialCallback listener;
		
		/**
		 * Set on the first onDisplayed and never cleared, so after display showInterstitial will
		 * not show this wrapper again.
		 */
		boolean displayed;
		
		String placeId;
		
		UPInterstitialLoadCallback loadCallback;
		
		public AvidlyInnerInterstitialWrapper(Activity activity, String theInterstitialCPPlaceId) {
			super(activity, theInterstitialCPPlaceId);
		}

		@Override
		public void onClicked() {
			if (listener != null) {
				listener.onClicked(this);
			}
		}

		@Override
		public void onClosed() {
			if (listener != null) {
				listener.onClosed(this);
			}
		}

		@Override
		public void onDisplayed() {
			this.displayed = true;
			
			if (listener != null) {
				listener.onDisplayed(this);
			}
		}
		
		/**
		 * Builds its load callback on the first load and reuses it later; both results pass this
		 * wrapper on to the listener.
		 */
		public void loadAd() {
			
			if(this.loadCallback==null)
			{
				this.loadCallback = new UPInterstitialLoadCallback(){

					@Override
					public void onLoadFailed(String theCPPlacdId) {
						
						if(listener!=null)
						{
							listener.onLoadFailed(AvidlyInnerInterstitialWrapper.this);
						}
					}

					@Override
					public void onLoadSuccessed(String theCPPlacdId) {
						
						if(listener!=null)
						{
							listener.onLoadSuccessed(AvidlyInnerInterstitialWrapper.this);
						}
					}};
			}
			
			load(this.loadCallback);
		}

		protected interface InnerInterstitialCallback {
			public void onClosed(AvidlyInnerInterstitialWrapper wrapper);

			public void onDisplayed(AvidlyInnerInterstitialWrapper wrapper);

			public void onClicked(AvidlyInnerInterstitialWrapper wrapper);
			
			public void onLoadFailed(AvidlyInnerInterstitialWrapper wrapper);
			
			public void onLoadSuccessed(AvidlyInnerInterstitialWrapper wrapper);
		}

	}
	
}

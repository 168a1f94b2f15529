/*
 * Handles rewarded video for all placements through one shared wrapper, created lazily once an
 * activity is set. The wrapper is its own SDK listener and forwards display, click, close and
 * reward events to innerCallback; load results come through a loadCallback built once in
 * loadReward. innerCallback sends each event through the callback tagged with wrapper.placeId.
 * That id is set only in showReward, so load messages carry the last shown placement, or null
 * before any show.
 */
package com.up.ads.unity;

import android.app.Activity;

import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

public class UPAdSDKUnityVideoImpl {
	private Activity activity;

	private PolyProxyCallback callback;

	private static UPAdSDKUnityVideoImpl instance = null;

	/**
	 * The single wrapper for every placement; once created it is never cleared.
	 */
	private AvidlyInnerRewardVideoWrapper wrapper;

	public static UPAdSDKUnityVideoImpl getInstance() {
		synchronized (UPAdSDKUnityVideoImpl.class) {
			if (instance == null) {
				instance = new UPAdSDKUnityVideoImpl();
			}
		}

		return instance;
	}

	/**
	 * Does nothing without an activity or when a wrapper already exists, so at most one wrapper is
	 * ever made.
	 */
	private void createWrapper() {
		if (activity == null || wrapper != null) {
			return;
		}

		wrapper = new AvidlyInnerRewardVideoWrapper(activity);
		wrapper.setUpVideoAdListener(wrapper);
		wrapper.listener = innerCallback;
	}

	protected void setActivity(Activity activity) {
		this.activity = activity;
	}

	protected void setCallback(PolyProxyCallback callback) {
		this.callback = callback;
	}

	protected void loadReward()
	{
		if(this.activity==null)
		{
			return;
		}
		
		// The callback is built once and reused for every later load; because the activity was
		// checked above, createWrapper here always leaves a wrapper to load.
		if(this.loadCallback==null)
		{
			if(this.wrapper==null)
			{
				this.createWrapper();
			}

			loadCallback = new UPRewardVideoLoadCallback() {
				
				@Override
				public void onLoadSuccessed() {
					
					// The callback looks up the current wrapper when it fires and passes it to
					// innerCallback, so the message carries whatever placeId that wrapper holds
					// then.
					if(wrapper!=null)
					{
						innerCallback.onVideoAdLoadSuccess(wrapper);
					}
				}
				
				@Override
				public void onLoadFailed() {
					
					if(wrapper!=null)
					{
						innerCallback.onVideoAdLoadFail(wrapper);
					}
				}
			};
		}
		
		this.wrapper.load(loadCallback);
	}
	
	/**
	 * Creates the shared wrapper as a side effect if none exists yet, so an early readiness check
	 * returns false from a fresh wrapper.
	 */
	protected boolean isRewardReady() {

		if (activity == null) {
			return false;
		}

		if (wrapper == null) {
			this.createWrapper();
		}

		if (wrapper != null) {
			return wrapper.isReady();
		} else {
			return false;
		}
	}

	/**
	 * cpPlaceId selects the placement to show and tags the events that follow; it is not used for
	 * loading.
	 */
	protected void showReward(String cpPlaceId) {
		if (activity == null) {
			PolyProxy.unityLogi("Reward ===>",
					"showReward show() fail, mGameActivity is ull ");
			return;
		}

		if (wrapper == null) {
			PolyProxy.unityLogi("Reward ===>",
					"showReward show() fail, mSingleWrapper is ull ");
			this.createWrapper();
		}

		// A wrapper exists here because the activity was non-null, so the createWrapper call above
		// succeeded.
		PolyProxy.unityLogi("Reward ===>", "showReward : " + cpPlaceId
				+ ", loadview: " + wrapper.displayed + ",ready: "
				+ wrapper.isReady());

		if (wrapper.isReady()) {
			PolyProxy.unityLogi("Reward ===>", "showReward show() : "
					+ cpPlaceId);
			// Set before show so that the display, reward and close events carry this id; it
			// remains until the next show.
			wrapper.placeId = cpPlaceId;
			wrapper.show(cpPlaceId);
		}

	}
	

	/**
	 * Built on the first loadReward and shared by all later loads.
	 */
	UPRewardVideoLoadCallback loadCallback;
	private AvidlyInnerRewardVideoWrapper.InnerRewardVideoCallback innerCallback = new AvidlyInnerRewardVideoWrapper.InnerRewardVideoCallback() {

		@Override
		public void onVideoAdClosed(AvidlyInnerRewardVideoWrapper wrapper) {
			if (callback != null) {
				callback.invokeUnitySendMessage("reward_didclose",
						"RewardVideo Ad onVideoAdClosed()", wrapper.placeId);
			}
		}

		@Override
		public void onVideoAdClicked(AvidlyInnerRewardVideoWrapper wrapper) {
			if (callback != null) {
				callback.invokeUnitySendMessage("reward_didclick",
						"RewardVideo Ad onVideoAdClicked()", wrapper.placeId);
			}
		}

		// The reason string is not passed on; the game gets only the event name and the placement
		// id.
		@Override
		public void onVideoAdDontReward(AvidlyInnerRewardVideoWrapper wrapper,
				String reason) {
			if (callback != null) {
				callback.invokeUnitySendMessage("reward_didabandon",
						"RewardVideo Ad onVideoAdDontReward()",
						wrapper.placeId);
			}
		}

		@Override
		public void onVideoAdDisplayed(AvidlyInnerRewardVideoWrapper wrapper) {
			if (callback != null) {
				callback.invokeUnitySendMessage("reward_didopen",
						"RewardVideo Ad onVideoAdDisplayed()", wrapper.placeId);
			}

		}

		@Override
		public void onVideoAdReward(AvidlyInnerRewardVideoWrapper wrapper) {
			if (callback != null) {
				callback.invokeUnitySendMessage("reward_didgiven",
						"RewardVideo Ad onVideoAdReward()", wrapper.placeId);
			}
		}

		@Override
		public void onVideoAdLoadFail(AvidlyInnerRewardVideoWrapper wrapper) {
			if (callback != null) {
				callback.invokeUnitySendMessage("reward_didloadfail",
						"RewardVideo Ad onVideoAdLoadFail()", wrapper.placeId);
			}
		}

		@Override
		public void onVideoAdLoadSuccess(AvidlyInnerRewardVideoWrapper wrapper) {
			if (callback != null) {
				callback.invokeUnitySendMessage("reward_didloadsuccess",
						"RewardVideo Ad onVideoAdLoadSuccess()", wrapper.placeId);
			}
		}
	};

	/**
	 * Adds a placement id, a displayed flag and forwarding to InnerRewardVideoCallback on top of
	 * the SDK reward video wrapper.
	 */
	private static class AvidlyInnerRewardVideoWrapper extends
			com.up.ads.wrapper.video.UPRewardVideoWrapper implements
			UPRewardVideoAdListener {

		InnerRewardVideoCallback listener;

		String placeId;

		/**
		 * Set on each display and never cleared; showReward only logs it and does not use it to
		 * decide whether to show.
		 */
		boolean displayed;

		public AvidlyInnerRewardVideoWrapper(Activity activity) {
			super(activity);
		}

		@Override
		public void onVideoAdClosed() {
			if (listener != null) {
				listener.onVideoAdClosed(this);
			}
		}

		@Override
		public void onVideoAdClicked() {
			if (listener != null) {
				listener.onVideoAdClicked(this);
			}
		}

		@Override
		public void onVideoAdDisplayed() {
			displayed = true;
			if (listener != null) {
				listener.onVideoAdDisplayed(this);
			}
		}

		@Override
		public void onVideoAdReward() {
			if (listener != null) {
				listener.onVideoAdReward(this);
			}
		}

		@Override
		public void onVideoAdDontReward(String reason) {
			if (listener != null) {
				listener.onVideoAdDontReward(this, reason);
			}
		}

		protected interface InnerRewardVideoCallback {
			public void onVideoAdClosed(AvidlyInnerRewardVideoWrapper wrapper);

			public void onVideoAdClicked(AvidlyInnerRewardVideoWrapper wrapper);

			public void onVideoAdDontReward(
					AvidlyInnerRewardVideoWrapper wrapper, String reason);

			public void onVideoAdDisplayed(AvidlyInnerRewardVideoWrapper wrapper);

			public void onVideoAdReward(AvidlyInnerRewardVideoWrapper wrapper);
			
			public void onVideoAdLoadFail(AvidlyInnerRewardVideoWrapper wrapper);
			
			public void onVideoAdLoadSuccess(AvidlyInnerRewardVideoWrapper wrapper);
		}
	}
}

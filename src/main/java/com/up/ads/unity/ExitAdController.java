/*
 * Keeps one exit ad for the game and relays its events through the callback. setActivity must run
 * before initExitAd, or the call does nothing. initExitAd schedules a task that fetches the
 * UPExitAd and registers a listener; the listener turns each ad event into invokeUnitySendMessage
 * with a fixed event name. showExitAd shows the ad only once that task has stored it and the ad
 * reports ready.
 */
package com.up.ads.unity;

import android.app.Activity;

import com.up.ads.UPExitAd;
import com.up.ads.tool.Helper;
import com.up.ads.wrapper.exit.UPExitAdListener;

public class ExitAdController {

	private Activity activity;

	private PolyProxyCallback callback;

	private static ExitAdController instance = null;

	private UPExitAd exitAd;

	/**
	 * Creates the shared instance lazily under a class lock, so every caller gets the same object
	 * and the same fields.
	 */
	public static ExitAdController getInstance() {
		synchronized (ExitAdController.class) {
			if (instance == null) {
				instance = new ExitAdController();
			}
		}

		return instance;
	}

	protected void setActivity(Activity activity) {
		this.activity = activity;
	}

	protected void setCallback(PolyProxyCallback callback) {
		this.callback = callback;
	}

	/**
	 * Returns early without an activity, so setActivity must come first; once the scheduled task
	 * has stored exitAd, later calls also return at once.
	 */
	protected void initExitAd() {

		if (this.exitAd != null || this.activity == null) {
			return;
		}

		//延时两秒后在工作线程中获取退出广告并设置回调
		Helper.runOnWorkThread(new Runnable() {
			public void run() {
				
				// Until this assignment runs, showExitAd sees a null exitAd and only logs.
				exitAd = UPExitAd
						.getInstance(activity);

				// Each event is dropped if no callback is set when it fires, and each message has
				// an empty third argument because there is no placement id.
				exitAd.setUpExitAdListener(new UPExitAdListener() {

					@Override
					public void onClicked() {

						if (callback != null) {
							callback.invokeUnitySendMessage(
									"exitad_didclick",
									"Interstitial Ad onClicked()",
									"");
						}

					}

					@Override
					public void onClickedMore() {

						if (callback != null) {
							callback.invokeUnitySendMessage(
									"exitad_didclickmore",
									"Interstitial Ad onClickedMore()",
									"");
						}

					}

					@Override
					public void onDisplayed() {

						if (callback != null) {
							callback.invokeUnitySendMessage(
									"exitad_didshow",
									"Interstitial Ad onDisplayed()",
									"");
						}

					}

					@Override
					public void onExit() {

						if (callback != null) {
							callback.invokeUnitySendMessage(
									"exitad_onexit",
									"Interstitial Ad onExit()", "");
						}

					}

					@Override
					public void onCancel() {

						if (callback != null) {
							callback.invokeUnitySendMessage(
									"exitad_oncancel",
									"Interstitial Ad onCancel()", "");
						}

					}
				});
			}
		}, 2000);
	}

	/**
	 * Sends no message when it skips, so the game only learns that the ad showed from the
	 * exitad_didshow event.
	 */
	protected void showExitAd() {

		if (activity == null) {
			return;
		}

		PolyProxy.unityLogi("exitad ===>", "onBackPressed()....");
		if (this.exitAd != null && this.exitAd.isReady()) {

			PolyProxy.unityLogi("exitad ===>",
					"onBackPressed is ready, will show().");
			this.exitAd.show();

		} else {
			PolyProxy.unityLogi("exitad ===>", "onBackPressed() not match");
		}
	}

}

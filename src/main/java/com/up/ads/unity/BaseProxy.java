/*
 * Static facade that a game engine calls to drive the ad SDK. bindSDKWithPolyProxyCallback
 * initialises the SDK for a region and gives one Activity and one PolyProxyCallback to the banner,
 * interstitial, video and exit-ad controllers. The remaining methods forward show, hide, load and
 * readiness calls to those controller singletons. Shared static state holds a weak reference to
 * the bound Activity, its orientation, an engine type code and a cached debug interstitial. The
 * controllers receive their Activity and callback only in the bind call, so that call precedes the
 * forwarding methods.
 */
package com.up.ads.unity;

import android.app.Activity;
import android.util.Log;

import com.up.ads.UPAdsSdk;
import com.up.ads.UPInterstitialAd;
import com.up.ads.UPRewardVideoAd;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.tool.DeviceInfoHelper;
import com.up.ads.tool.AdLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseProxy {
	public static final String TAG = "PolyProxy ===>";

	/**
	 * Joins tag and text with no separator, so the arrow at the end of TAG is what divides them in
	 * the log line.
	 */
	public static void unityLogi(String tag ,String text){
		AdLog.logInfoIfEnabled(tag +  text);
	}
	/*************************************************************************************/
	/*************************************************************************************/

	public static void printToken(){
		// Skipped unless PolyProxy has cached a game Activity. The Activity read below is this
		// class's weak reference, not PolyProxy's field, because a static call made inside
		// BaseProxy resolves to BaseProxy.getActivity.
		if(!PolyProxy.isUnityGame()) {
			return;
		}
		unityLogi(TAG ,"-------------------------------------------------------------");

		// Stays the literal text "null" when the weak reference is unset or already cleared.
		String text = "null";
		if(getActivity() != null) {
			text = DeviceInfoHelper.getUserId(getActivity());
		}
		unityLogi(TAG ,"printToken: " + text );

		unityLogi(TAG ,"-------------------------------------------------------------");
	} // printToken

	/******************************************************************************/
	public static void bindSDKWithPolyProxyCallback(Activity activity, int zone, PolyProxyCallback callback) {
		// A null activity makes the whole call a no-op: the SDK is not initialised and no
		// controller is wired.
		if(activity != null){
			
			// Any earlier reference is cleared before being replaced, so only the latest bound
			// Activity is reachable through getActivity.
			if(null != sActivity){
				sActivity.clear();
			}
			sActivity = new WeakReference<Activity>(activity);

			// Zone codes: 0 selects the foreign zone and 1 the domestic zone. Any other value,
			// such as the 2 that PolyProxy.iniSDK passes, keeps the automatic zone.
			UPAdsSdk.UPAdsGlobalZone globalZone = UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneAuto;
			if(0 == zone)	{
				globalZone = UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign;
			} else if(1 == zone)	{
				globalZone = UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneDomestic;
			}

			// The SDK is initialised before any controller is wired. Each of the four controllers
			// then gets the same Activity and the same callback, so all their events go to the
			// game through one PolyProxyCallback.
			UPAdsSdk.init(activity,globalZone);

			//Banner
			UPAdSDKUnityBannerImpl.getInstance().setGameActivity(activity);
			UPAdSDKUnityBannerImpl.getInstance().setPolyProxyCallback(callback);

			//Interstitial
			UPAdSDKUnityInterstitialImpl.getInstance().setActivity(activity);
			UPAdSDKUnityInterstitialImpl.getInstance().setCallback(callback);

			//VideoController
			UPAdSDKUnityVideoImpl.getInstance().setActivity(activity);
			UPAdSDKUnityVideoImpl.getInstance().setCallback(callback);

			//ExitAdController
			ExitAdController.getInstance().setActivity(activity);
			ExitAdController.getInstance().setCallback(callback);
			// initExitAd is called only after the exit controller has been given its Activity and
			// callback.
			ExitAdController.getInstance().initExitAd();

			// Read from the Configuration at bind time, so it holds
			// Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). This class
			// assigns it only here, so later rotations are not reflected by this code.
			sActivityOrentation = activity.getResources().getConfiguration().orientation;
			Log.i("PolyProxy ===>", "iniSDK, GameActivity orientation:" + sActivityOrentation);
			unityLogi(TAG ,"iniSDK, GameActivity :" + activity.getClass().getSimpleName());
			unityLogi(TAG ,"iniSDK,  PackageName :" + activity.getPackageName());
		}
	}// BindSDKWithPolyProxyCallback

	/**
	 * Converts the server id list from JSON into a String array and passes it, with the other
	 * A/B-test settings unchanged, to UPAdsSdk.initAbtConfigJson. Example: '{"array":["3","7"]}'
	 * gives {"3","7"}. A null or empty string, a missing or empty "array", or unparsable JSON all
	 * pass null instead.
	 */
	public static void initAbtConfigJson(String abConfigVesion, boolean upLoadAbConfigEable,
										 int serverIdx, String serverChannelName,
										 String serverChannelId, int rightRate,
										 String serverIdArrayJson) {

		String[] idxArray = null;

		if(null != serverIdArrayJson && serverIdArrayJson.length() > 0){
			try {
				JSONObject jsonObject = new JSONObject(serverIdArrayJson);
				JSONArray jsonArray = jsonObject.optJSONArray("array");

				if(null != jsonArray) {
					int len = jsonArray.length();
					if (len > 0) {
						idxArray = new String[len];
						for(int i = 0; i < len; ++i){
							idxArray[i] = jsonArray.getString(i);
						}
					}
				}

			} catch (Throwable throwable) {
				throwable.printStackTrace();
				// Any parse error discards a partly filled array, so the SDK gets either the
				// complete list or null.
				idxArray = null;
			}
		}

		UPAdsSdk.initAbtConfigJson(abConfigVesion, upLoadAbConfigEable, serverIdx,
				serverChannelName, serverChannelId,
				rightRate, idxArray);
	}

	/**
	 * Serialises the SDK's JSONObject for the caller. When the SDK returns null for the name, the
	 * caller gets the empty object "{}" instead of null.
	 */
	public static String getAbtConfig(String abTestName) {
		String configJson = "{}";

		JSONObject jsonObject = UPAdsSdk.getAbtConfig(abTestName);
		if(null != jsonObject) {
			configJson = jsonObject.toString();
		}

		return configJson;
	}

	/************************调试********************************************************/

	public static void showInterstitialDebugActivity(){
		// Builds one UPInterstitialAd on first use and keeps it in a static field, so repeated
		// calls reuse it. With no bound Activity nothing is shown.
		Activity activity = getActivity();
		if(activity != null){
			if(null == avidlyInterstitialAd) {
				avidlyInterstitialAd = new UPInterstitialAd(activity, "aaaa");
			}
			UPInterstitialAd.showInterstitialDebugActivity(activity);
		}
	}

	public static void showVideoDebugActivity(){
		Activity activity = getActivity();
		if(activity != null){
			unityLogi(TAG ,"try to showVideoDebugActivity()");
			// The returned singleton is discarded; the call only obtains it with this Activity
			// before the debug screen is opened.
			UPRewardVideoAd.getInstance(activity);
			UPRewardVideoAd.showVideoDebugActivity(activity);
		} else {
			unityLogi(TAG ,"fail to showVideoDebugActivity, sGameActivity is null.");
		}
	}
	/***************************************************************************************/

	public static void onApplicationFocus(boolean isOnFocus){
		// The banner controller is told about every focus change, but ads are reloaded from the
		// online config only when focus returns.
		UPAdSDKUnityBannerImpl.getInstance().onApplicationFocus(isOnFocus);
		if(isOnFocus){
			OnlineConfig.getInstance().reloadAds();
		}
	}

	public static void setApplicationDefaultFoucus(boolean isAppFocus) {
		// The getInstance result is unused; the flag itself is a static field written directly.
		UPAdSDKUnityBannerImpl.getInstance();
		UPAdSDKUnityBannerImpl.isAppFocus = isAppFocus;
	}

	/*************************************************************************************/

	public static void loadAnroidAdsByManual(){
		OnlineConfig.getInstance().preLoadAdsIfReady();
	}

	public static void onBackPressed(){
		ExitAdController.getInstance().showExitAd();
	}

	public static void setManifestPackageName(String regCpadsPackageName){
		UPAdsSdk.setManifestPackageName(regCpadsPackageName);
	}

	/*************************************************************************************/

	// Video Control
	public static void showRewardVideo(final String location){
		UPAdSDKUnityVideoImpl.getInstance().showReward(location);
	}

	public static boolean isRewardReady(){
		return UPAdSDKUnityVideoImpl.getInstance().isRewardReady();
	}

	/*************************************************************************************/

	// Banner Control
	public static void hideTopBanner(){
		UPAdSDKUnityBannerImpl.getInstance().hideBanner(UPAdSDKUnityBannerImpl.Banner_Layout_Top);
	}

	public static void hideBottomBanner(){
		UPAdSDKUnityBannerImpl.getInstance().hideBanner(UPAdSDKUnityBannerImpl.Banner_Layout_Bottom);
	}

	public static void showTopBanner(String location){
		UPAdSDKUnityBannerImpl.getInstance().showBanner(location,UPAdSDKUnityBannerImpl.Banner_Layout_Top);
	}

	public static void showBottomBanner(String location){
		UPAdSDKUnityBannerImpl.getInstance().showBanner(location,UPAdSDKUnityBannerImpl.Banner_Layout_Bottom);
	}

	/*************************************************************************************/

	// Interstitial Control
	public static boolean isInterstitialReady(String location){
		return UPAdSDKUnityInterstitialImpl.getInstance().isInterstitialReady(location);
	}

	public static void showInterstitial(String location){
		UPAdSDKUnityInterstitialImpl.getInstance().showInterstitial(location);
	}

	public static void setInterstitialCallbackAt(String location){
		// Despite the method name, this starts loading an interstitial for the location instead of
		// registering anything.
		UPAdSDKUnityInterstitialImpl.getInstance().loadInterstitial(location);
	}

	/*************************************************************************************/

	// Video Control
	public static void setRewardVideoLoadCallback(){
		// Starts loading a rewarded video; no callback is registered here.
		UPAdSDKUnityVideoImpl.getInstance().loadReward();
	}

	public static void removeBanner(String code) {
		UPAdSDKUnityBannerImpl.getInstance().removeBanner(code);
	}


	public static void exitAndroidApp(){
		// Kills this app's own process at once, so no Activity lifecycle callbacks or pending work
		// run afterwards.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/*************************************************************************************/

	public static Activity getActivity() {
		// Null before the first bind, and also after the Activity has been garbage-collected,
		// because only a weak reference is kept.
		return null == sActivity ? null : sActivity.get();
	}

	/**
	 * Falls back to the framework's internal ActivityThread through reflection. It reads the
	 * mActivities map of activity records and returns the Activity of the first record whose
	 * paused flag is false. It returns null when every record is paused, when the map is empty, or
	 * when any reflective step fails, because every exception is printed and swallowed.
	 */
	public static Activity getCurrentActivity() {
		try {
			Class activityThreadClazz = Class.forName("android.app.ActivityThread");
			Method currentActivityThreadMethod = activityThreadClazz.getMethod("currentActivityThread");
			Object currentActivityThread = currentActivityThreadMethod.invoke(null);

			Field activitiesField = activityThreadClazz.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
			Map activities = (Map) activitiesField.get(currentActivityThread);
			Iterator iter = activities.values().iterator();
			while (iter.hasNext()) {
				Object activityRecord = iter.next();
				Class activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				if (!pausedField.getBoolean(activityRecord)) {
					Field activityField = activityRecordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					return (Activity) activityField.get(activityRecord);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public static int getGameEngineType() {
		return sGameEngineType;
	}

	public static void setGameEngineType(int engineType) {
		sGameEngineType = engineType;
	}

	/*************************************************************************************/

	public static WeakReference<Activity> sActivity;

	/**
	 * -1 means no bind has happened yet.
	 */
	public static int sActivityOrentation = -1;

	/**
	 * Stays 0 unless set; PolyProxy sets 11 once it finds Unity's UnitySendMessage method.
	 */
	private static int sGameEngineType = 0;
	/**
	 * These strings are sent as the "function" field of PolyProxy's JSON messages, telling the
	 * game which privacy or EU-check result arrived.
	 */
	public static final String Function_User_Is_European_User = "user_is_european_union";
	public static final String Function_User_IsNot_European_User = "user_not_is_european_union";
	public static final String Function_Access_Privacy_Info_Accepted = "accepte_access_privacy_information";
	public static final String Function_Access_Privacy_Info_Defined = "define_access_privacy_information";
	public static final String Function_Access_Privacy_Info_Failed = "fail_access_privacy_information";

	/**
	 * Created lazily by showInterstitialDebugActivity and kept for the life of the process.
	 */
	private static UPInterstitialAd avidlyInterstitialAd = null;
}

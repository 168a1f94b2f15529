/*
 * Connects a Unity game to the ad SDK through reflection. It finds the game Activity and the
 * UnityPlayer object's UnitySendMessage method, then binds the SDK with a callback that wraps each
 * event as JSON and sends it to a Unity object and method named by the game. iniSDK or
 * iniSDKByZone run first, storing those names and doing the lookup. The privacy and EU-user calls
 * repeat the lookup lazily if it has not yet succeeded, and report their results through the same
 * callback. All state sits in private static fields shared by these methods and the anonymous
 * callback.
 */
package com.up.ads.unity;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.up.ads.UPAdsSdk;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.AdLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class PolyProxy extends BaseProxy {
	public PolyProxy() {
	}

	/*************************************************************************************/
	/*************************************************************************************/
	public static void unityLogi(String tag ,String text){
		AdLog.logInfoIfEnabled(tag +  text);
	}
	/*************************************************************************************/
	/*************************************************************************************/

	public static boolean isUnityGame(){
		// True once any Activity is cached, including one found only by the ActivityThread
		// fallback, so it does not prove that UnitySendMessage was located.
		return sGameActivity != null;
	}

	public static Activity getActivity() {
		// Hides BaseProxy.getActivity. Calls made through PolyProxy get this strong field, while
		// code inside BaseProxy still reads its own weak reference.
		return sGameActivity;
	}

	public static String iniSDK(String objName, String functionName) {
		// Zone 2 falls into BaseProxy's default branch, so the SDK picks its zone automatically.
		return iniSDKByZone(objName, functionName, 2);
	}

	public static String iniSDKByZone(String objName, String functionName, int zone) {
		unityLogi(TAG ,"iniSDK, sGameObjectName :" + objName);
		unityLogi(TAG ,"iniSDK, sGameFunctionName :" + functionName);

		// The target names are stored before the lookup, so the callback can address Unity as soon
		// as binding finishes.
		sGameObjectName = objName;
		sGameFunctionName = functionName;

		tryToGetGameActivity();

		String result = null;
		// Binding happens only when an Activity was found. The returned string is only a status
		// text with the zone echoed; for example, zone 0 with no Activity yields "---- unity
		// iniAndroidSDK(0) Fail-----".
		if(sGameActivity != null) {
			bindSDKWithPolyProxyCallback(sGameActivity, zone, polyProxyCallback);
			result = "---- unity iniAndroidSDK("+ zone +") Susscess-----";
		} else {
			result = "---- unity iniAndroidSDK("+ zone +") Fail-----";
		}
		return result;
	}

	private static void tryToGetGameActivity() {
		// The Unity-specific lookup runs first, and the generic ActivityThread scan is tried only
		// if that leaves the field null. Once the field is set, neither lookup runs again.
		if(null == sGameActivity ) {
			findUnityActivity();
		}

		if(null == sGameActivity ) {
			sGameActivity = getCurrentActivity();
		}
	}

	private static void findUnityActivity() {
		try {
			Class unityClassPlayer = null;
			if(null == unityClassPlayer) {
				unityLogi(TAG ,"try to load UnityPlayer");
				// Throws when the Unity player class is absent. The outer catch absorbs this,
				// leaving every field untouched.
				unityClassPlayer = Class.forName("com.unity3d.player.UnityPlayer");
			}
			if( null != unityClassPlayer) {
				unityLogi(TAG ,"try to get currentActivity");

				// getDeclaredField throws if currentActivity does not exist, which ends the whole
				// lookup in the outer catch. The field scan below therefore runs only when the
				// field exists but holds null or a non-Activity.
				Field currentActivityField = unityClassPlayer.getDeclaredField("currentActivity");
				currentActivityField.setAccessible(true);
				Object currentActivity = currentActivityField.get(null);
				if (null != currentActivity && currentActivity instanceof Activity) {
					unityLogi(TAG ,"find the currentActivity");
					sGameActivity = (Activity) currentActivity;
				} else {
					unityLogi(TAG ,"will find the currentActivity in all fields.");

					Field fields[] = unityClassPlayer.getDeclaredFields();
					if(null != fields) {
						// Matches only fields declared with exactly the type android.app.Activity,
						// and reads them as static fields through get(null).
						for(Field f :fields){
							String fieldTypeName = f.getType().getName();
							unityLogi(TAG ,fieldTypeName);
							if(fieldTypeName.equals("android.app.Activity") ) {
								f.setAccessible(true);
								sGameActivity = (Activity)f.get(null);
								unityLogi(TAG ,"has found the currentActivity");
								break;
							}
						}
					}
				}

				if(null != sGameActivity) {
					unityLogi(TAG ,"will find the avail unityplayer object.");

					Object unityPlayObject = null;
					// Walks the Activity's class and then each superclass, looking for a field
					// typed as the Unity player. Each class is tried in its own try block, so a
					// failure in one does not stop the walk. The break leaves only the current
					// class's loop, so the walk still continues upward.
					Class currentClass = sGameActivity.getClass();
					Field fields[] = null;
					while (currentClass != null) {
						try {
							fields = currentClass.getDeclaredFields();
							if (null != fields) {
								for (Field f : fields) {
									String fieldTypeName = f.getType().getName();
									if ("com.unity3d.player.UnityPlayer".equals(fieldTypeName)) {
										f.setAccessible(true);
										unityPlayObject = f.get(sGameActivity);
										unityLogi(TAG ,"has found the unityplayer object: " + unityPlayObject);
										break;
									}
								}
							}
						} catch (Throwable throwable) {
							throwable.printStackTrace();
						}
						currentClass = currentClass.getSuperclass();
					}

					if(null != unityPlayObject){
						unityLogi(TAG ,"try to find the unityplayer UnitySendMessage method");
						// Only methods declared on the object's own runtime class are searched,
						// and the first one named UnitySendMessage is taken regardless of its
						// parameters. The player object is stored together with it, so both are
						// set or neither is.
						Method methods[] = unityPlayObject.getClass().getDeclaredMethods() ;
						if(null != methods){
							for(Method m : methods) {
								if(m.getName().equals("UnitySendMessage")){
									sUnitySendMessageMethod = m;
									sUnitySendMessageMethod.setAccessible(true);

									sUnityPlayerObject = unityPlayObject;
									unityLogi(TAG ,"has found the unityplayer UnitySendMessage method:" + sUnitySendMessageMethod);
									break;
								}
							}
						}
					}
				}

				// The engine type changes only when a send method was found, so finding an
				// Activity alone leaves it unchanged.
				if(null != sUnitySendMessageMethod) {
					setGameEngineType(11);//Unity
				}
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/*************************************************************************************/

	private static PolyProxyCallback polyProxyCallback = new PolyProxyCallback() {
		@Override
		public void invokeUnitySendMessage(String function, String msg, String cpAdsId) {
			try {
				// Without a located send method, every message is dropped silently. Otherwise the
				// three arguments become a JSON object with the keys function, message and
				// cpadsid; for example, ("user_is_european_union", "finished", "") becomes one
				// JSON string passed to the stored Unity object and method. Any failure, including
				// an invocation error, is printed and swallowed.
				if(null != sUnitySendMessageMethod) {
					JSONObject root = new JSONObject();
					root.put("function",function);
					root.put("message", msg);
					root.put("cpadsid", cpAdsId);

					String payload = root.toString();
					sUnitySendMessageMethod.invoke(sUnityPlayerObject, sGameObjectName, sGameFunctionName, payload);

					unityLogi(TAG ,"invokeUnitySendMessage :" + payload);
				}
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
	};

	/*************************************************************************************/
	private static Object sUnityPlayerObject = null;
	/**
	 * Set together with sUnityPlayerObject in findUnityActivity; that object is passed as the
	 * receiver when the method is invoked.
	 */
	private static Method sUnitySendMessageMethod = null;
	private static String sGameObjectName = null;//Unity Android SendMessage By This
	private static String sGameFunctionName = null;//Unity Android SendMessage By This
	/**
	 * A strong static reference that no method in this class sets back to null, so the first
	 * Activity found stays cached.
	 */
	private static Activity sGameActivity = null;

	/****************************************************************************/
	public static void updateAccessPrivacyInfoStatus(int iPrivacy){
		// When no Activity can be found, the call only logs and returns.
		if(null == sGameActivity ) {
			tryToGetGameActivity();

			if( null == sGameActivity) {
				unityLogi(TAG, "Fail to Call updateAccessPrivacyInfoStatus, because of the activity object is not got.");
				return;
			}
		}

		// 1 maps to accepted, 2 to defined, and any other value, such as 0 or 7, to unknown. The
		// SDK receives the application context rather than the Activity.
		if( iPrivacy == 1) {
			UPAdsSdk.updateAccessPrivacyInfoStatus(sGameActivity.getApplicationContext(), AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
		} else if(iPrivacy == 2) {
			UPAdsSdk.updateAccessPrivacyInfoStatus(sGameActivity.getApplicationContext(), AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
		} else  {
			UPAdsSdk.updateAccessPrivacyInfoStatus(sGameActivity.getApplicationContext(), AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown);
		}
	}

	public static int getAccessPrivacyInfoStatus() {
		if(null == sGameActivity ) {
			tryToGetGameActivity();

			if( null == sGameActivity) {
				unityLogi(TAG, "Fail to Call getAccessPrivacyInfoStatus, because of the activity object is not got.");
				return 0;
			}
		}

		// Reverses the mapping in updateAccessPrivacyInfoStatus: accepted gives 1, defined gives
		// 2, and anything else gives 0. Because 0 is also returned when no Activity is found, 0
		// alone does not tell these cases apart.
		AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum status = UPAdsSdk.getAccessPrivacyInfoStatus(sGameActivity);

		int accessInfo = 0;
		if(status == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted) {
			accessInfo = 1;
		} else if( status == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined ){
			accessInfo = 2;
		} else {
			accessInfo = 0;
		}

		return accessInfo;
	}


	/***************************************************************************************/

	public static void notifyAccessPrivacyInfoStatus(String objName, String functionName){
		Log.i( TAG ,"notifyAccessPrivacyInfoStatus() called." );

		if(null == sGameActivity ){
			// The passed names are used only when no Activity is cached and no names were stored
			// yet, so names set by iniSDK are never overwritten. Once an Activity is cached, both
			// parameters are ignored.
			if(TextUtils.isEmpty(sGameObjectName)) {
				sGameObjectName = objName;
				sGameFunctionName = functionName;
			}

			tryToGetGameActivity();
			if( null == sGameActivity) {
				Log.i(TAG, "Fail to Call notifyAccessPrivacyInfoStatus, because of the activity object is not got." );
				// Reports the failure through the callback under the failed-access function name.
				polyProxyCallback.invokeUnitySendMessage(Function_Access_Privacy_Info_Failed, "The activity object is not got","");
				return;
			}
		}

		// The SDK later calls back with either accepted or defined, and each outcome is forwarded
		// to Unity under its own function name.
		UPAdsSdk.notifyAccessPrivacyInfoStatus(sGameActivity.getApplicationContext(), new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
			@Override
			public void onAccessPrivacyInfoAccepted() {
				polyProxyCallback.invokeUnitySendMessage(Function_Access_Privacy_Info_Accepted,"User consent","");
			}
			@Override
			public void onAccessPrivacyInfoDefined() {
				polyProxyCallback.invokeUnitySendMessage(Function_Access_Privacy_Info_Defined,"User refusal to authorize","");
			}
		});
	}

	public static void isEuropeanUnionUser(String objName, String functionName){
		Log.i( TAG ,"isEuropeanUnionUser() called." );

		if(null == sGameActivity ) {
			if(TextUtils.isEmpty(sGameObjectName)) {
				sGameObjectName = objName;
				sGameFunctionName = functionName;
			}

			tryToGetGameActivity();
			// Unlike notifyAccessPrivacyInfoStatus, a failed lookup here only logs and sends
			// nothing to the game.
			if( null == sGameActivity) {
				unityLogi( TAG ,"Fail to Call isEuropeanUnionUser, because of the activity object is not got." );
				return;
			}
		}

		UPAdsSdk.isEuropeanUnionUser(sGameActivity.getApplicationContext(), new UPAdsSdk.UPEuropeanUnionUserCheckCallBack() {
			@Override
			public void isEuropeanUnionUser(boolean isEU) {
				// The boolean picks one of two function names; the message is always "finished"
				// and the ad id is empty.
				polyProxyCallback.invokeUnitySendMessage(isEU ? Function_User_Is_European_User: Function_User_IsNot_European_User,"finished","");
			}
		});
	}
}

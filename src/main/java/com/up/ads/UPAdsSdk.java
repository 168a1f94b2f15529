package com.up.ads;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.request.AbtConfigManager;
import com.up.ads.request.GdprManager;
import com.up.ads.request.HttpRequest;
import com.up.ads.request.callback.Callback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.DeviceInfoHelper;
import com.up.ads.tool.Helper;
import com.up.ads.tool.SpHelper;
import com.up.ads.tool.TrackingHelper;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;

import org.json.JSONObject;

/**
 * Public entry point of the ad SDK; all static. Call init once, from the first activity, before
 * any ad is requested.
 */
public class UPAdsSdk extends UpBaseSdk {
    /**
     * SharedPreferences key of the online config's "disable_abtest" flag (spelling kept).
     */
    public static final String KEY_ADS_ABTEST_DISENALBE = "key_ads_abtest_disenalbe";
    /**
     * Sent to the server as "__sdk_ver" and written to the init log.
     */
    private static final String SDK_VERSION = "3003";

    private static long sInitTimestamp;
    /**
     * Volatile so a thread other than the init thread sees the SDK as inited.
     */
    private static volatile boolean sInited;

    /**
     * Zone passed to init. Auto lets the region probe decide.
     */
    public enum UPAdsGlobalZone {
        UPAdsGlobalZoneAuto,
        UPAdsGlobalZoneForeign,
        UPAdsGlobalZoneDomestic
    }

    /**
     * Receives the privacy answer. When the consent screen asked, the answer is stored before this
     * callback is called.
     */
    public interface UPAccessPrivacyInfoStatusCallBack {
        void onAccessPrivacyInfoAccepted();

        void onAccessPrivacyInfoDefined();
    }

    public interface UPEuropeanUnionUserCheckCallBack {
        void isEuropeanUnionUser(boolean isEuropeanUnionUser);
    }

    /**
     * Init time in ms; 0 before init. Show delays of the triggers count from it.
     */
    public static long getInitTimestamp() {
        return sInitTimestamp;
    }

    public static boolean isInited() {
        return sInited;
    }

    /**
     * Sets up the SDK and starts loading the online config. Later calls are ignored. The zone is
     * sent to the server as "__zone" ("foreign" or "domestic"); Auto asks the region probe first.
     */
    public static void init(Context context, UPAdsGlobalZone zone) {
        if (sInited || context == null) {
            return;
        }
        // Only the application context is kept, so the static field does not hold the calling
        // activity.
        final Context appContext = context.getApplicationContext();
        sContext = appContext;
        // Taken before any request starts, so trigger delays count from the start of init.
        sInitTimestamp = System.currentTimeMillis();

        // setManifestPackageName may have set the package already
        if (!TrackingHelper.CONFIG_MAP.containsKey("__pkg")) {
            TrackingHelper.CONFIG_MAP.put("__pkg", appContext.getPackageName());
        }
        // The config requests read these keys from CONFIG_MAP, so they are filled before
        // initConfig below.
        TrackingHelper.CONFIG_MAP.put("__sdk_ver", SDK_VERSION);
        TrackingHelper.CONFIG_MAP.put("__app_ver", DeviceInfoHelper.getVersionName(appContext));
        // GdprManager stores "key_gdpr_gaid" false when the server forbids the advertising id.
        if (SpHelper.getBooleanWithDefault(appContext, "key_gdpr_gaid", true)) {
            // Reading the id blocks; the config requests wait briefly for it.
            Helper.runInWorkThreadPool(new Runnable() {
                @Override
                public void run() {
                    TrackingHelper.CONFIG_MAP.put("__gaid", DeviceInfoHelper.getGaid(appContext));
                }
            });
        }

        // Auto and a null zone both use the region probe. If the probe fails, no "__zone" is ever
        // sent.
        if (zone == UPAdsGlobalZone.UPAdsGlobalZoneForeign) {
            TrackingHelper.addToExtraConfigMap("__zone", "foreign");
        } else if (zone == UPAdsGlobalZone.UPAdsGlobalZoneDomestic) {
            TrackingHelper.addToExtraConfigMap("__zone", "domestic");
        } else {
            HttpRequest.probeRegion(new Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean foreign) {
                    TrackingHelper.addToExtraConfigMap("__zone", foreign ? "foreign" : "domestic");
                }

                @Override
                public void onFailed(Exception e) {
                    AdLog.logWarnIfEnabled("UPAdsSdk region probe failed");
                }
            });
        }

        // Set without waiting for the region probe or the advertising id. Each is added to its map
        // when it arrives.
        sInited = true;
        AdLog.logInfo("UPAdsSdk init, sdk version " + SDK_VERSION);
        // Runs last, so the first config request already has the package, version and a fixed
        // zone.
        OnlineConfig.getInstance().initConfig();
    }

    /**
     * Package name sent to the server as "__pkg" instead of the app's own.
     */
    public static void setManifestPackageName(String packageName) {
        // Works before or after init: init keeps an existing "__pkg", and this call overwrites it.
        // An empty name is ignored.
        if (!TextUtils.isEmpty(packageName)) {
            TrackingHelper.CONFIG_MAP.put("__pkg", packageName);
        }
    }

    /**
     * Starts fetching the A/B test config of this user; needs init first. Skipped when the online
     * config disabled A/B tests.
     */
    public static void initAbtConfigJson(String gameAccountId, boolean completeTask, int isPaid,
                                         String promotionChannelName, String gender, int age, String[] tags) {
        // Null until init has run.
        Context context = getContext();
        if (context == null) {
            AdLog.logError("initAbtConfigJson: call UPAdsSdk.init first");
            return;
        }
        // The flag defaults to false, so A/B tests are fetched until the online config has stored
        // the flag.
        if (SpHelper.getBooleanWithDefault(context, KEY_ADS_ABTEST_DISENALBE, false)) {
            AdLog.logInfo("initAbtConfigJson: abtest is disabled by the online config");
            return;
        }
        // The manager instance is chosen by the account id, the same key getAbtConfig later passes
        // as a placement id.
        AbtConfigManager.getInstance(gameAccountId).init(context, gameAccountId, completeTask, isPaid,
                promotionChannelName, gender, age, tags);
    }

    /**
     * The A/B test config of the placement, or null when there is none.
     */
    public static JSONObject getAbtConfig(String placementId) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        // A non-empty name selects the instance kept for initAbtConfigJson with an account id,
        // which is the one a refresh from getAbtConfig must use.
        return AbtConfigManager.getInstance(placementId).getAbtConfig(context, placementId);
    }

    /**
     * Stores the user's privacy choice and reports it to the server.
     */
    public static void updateAccessPrivacyInfoStatus(Context context,
                                                     AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum status) {
        // The status is stored locally first. Its stored form is then what gets reported.
        GdprManager.saveGdprStatus(context, AccessPrivacyInfoManager.setPrivacyInfoStatus(context, status));
    }

    public static AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum getAccessPrivacyInfoStatus(Context context) {
        return AccessPrivacyInfoManager.getPrivacyInfoStatus(context);
    }

    /**
     * Asks the user with the consent screen when that is needed, stores the answer and passes it
     * on. Otherwise answers at once: defined if the user refused before, else accepted.
     */
    public static void notifyAccessPrivacyInfoStatus(final Context context, final UPAccessPrivacyInfoStatusCallBack callBack) {
        // The callback is registered before the activity starts, so it is in place when the user
        // answers.
        if (AccessPrivacyInfoManager.isPrivacyInfoNeedAsk(context)) {
            UPAccessPrivacyInfoNotifyActivity.setStatusCallBack(new UPAccessPrivacyInfoStatusCallBack() {
                @Override
                public void onAccessPrivacyInfoAccepted() {
                    updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
                    if (callBack != null) {
                        callBack.onAccessPrivacyInfoAccepted();
                    }
                }

                @Override
                public void onAccessPrivacyInfoDefined() {
                    updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
                    if (callBack != null) {
                        callBack.onAccessPrivacyInfoDefined();
                    }
                }
            });
            Intent intent = new Intent(context, UPAccessPrivacyInfoNotifyActivity.class);
            // the context may be the application context
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (callBack != null) {
            if (AccessPrivacyInfoManager.isPrivacyInfoDefined(context)) {
                callBack.onAccessPrivacyInfoDefined();
            } else {
                callBack.onAccessPrivacyInfoAccepted();
            }
        }
    }

    /**
     * Answers through the callback whether the server locates this user in the EU; false when
     * offline or on any failure.
     */
    public static void isEuropeanUnionUser(Context context, UPEuropeanUnionUserCheckCallBack callBack) {
        GdprManager.checkEuropeanUnionUser(context, callBack);
    }
}

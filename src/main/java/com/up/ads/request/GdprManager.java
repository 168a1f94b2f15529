/*
 * Keeps GDPR settings in shared preferences in step with the server and answers whether the
 * device's IP counts as EU, using HttpRequest's asynchronous calls. syncGdprConfig stores the
 * validation flag, device-info flag and message, and when the server's m_status differs from the
 * stored one it sends the local value back through saveGdprStatus. Every network call is skipped
 * when offline, and checkEuropeanUnionUser then answers false.
 */
package com.up.ads.request;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.request.callback.Callback;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.SpHelper;
import com.up.ads.tool.TrackingHelper;
import com.up.channel.Util;

import org.json.JSONObject;

/**
 * GDPR 合规管理器，处理欧盟用户检测和 GDPR 配置同步。
 */
public class GdprManager {

    /**
     * Offline calls and failed requests change nothing; stored values are replaced only while a
     * successful reply is being parsed.
     */
    public static void syncGdprConfig(final Context context) {
        if (Util.isNetworkAvailable(context)) {
            HttpRequest.getGdprConfig(new Callback<String>() {
                @Override
                public void onSuccess(String t) {
                    handleResponse(t);
                }

                @Override
                public void onFailed(Exception e) {

                }

                private void handleResponse(String dataString) {
                    try {
                        AdLog.logInfoIfEnabled("==> xxx, getConfigFromServer:" + dataString);
                        // Keys are read and saved one by one, so a missing key makes getInt or
                        // getString throw, leaving earlier settings saved and later ones
                        // unchanged.
                        JSONObject jsonObject = new JSONObject(dataString);
                        boolean needValidated = jsonObject.getInt("need_validated") == 1;
                        SpHelper.putBoolean(context, "key_gdpr_check", needValidated);
                        boolean useGaid = jsonObject.getInt("device_info") == 1;
                        // A device_info other than 1 also removes the GAID from tracking before
                        // the flag is stored.
                        if (!useGaid) {
                            TrackingHelper.removeGaidDefined();
                        }
                        SpHelper.putBoolean(context, "key_gdpr_gaid", useGaid);
                        String message = jsonObject.getString("msg");
                        SpHelper.putString(context, "key_gdpr_message", message);
                        // On a mismatch the local status is sent back, asking the server to take
                        // the device's value; the stored status itself is not changed here.
                        int oldMStatus = SpHelper.getInt(context, "key_gdpr_status");
                        int m_status = jsonObject.getInt("m_status");
                        if (oldMStatus != m_status) {
                            // 本地状态与服务器不一致时上报本地状态
                            saveGdprStatus(context, oldMStatus);
                        }
                    } catch (Throwable ignored) {

                    }
                }
            });
        }
    }

    public static void saveGdprStatus(Context context, int m_status) {
        if (Util.isNetworkAvailable(context)) {
            HttpRequest.saveGdprConfig(m_status);
        }
    }


    /**
     * Every path answers, with false whenever the device is offline, the request fails or the
     * reply lacks a readable is_eu; the offline answer comes on the caller's thread, the others
     * from the HTTP pool.
     */
    public static void checkEuropeanUnionUser(Context context,
                                              final UPAdsSdk.UPEuropeanUnionUserCheckCallBack callBack) {
        if (Util.isNetworkAvailable(context)) {
            HttpRequest.checkGdprIp(new Callback<String>() {
                @Override
                public void onSuccess(String res) {
                    try {
                        AdLog.logInfoIfEnabled("==> xxx, checkIsEuropeanUnionUser:" + res);
                        // res is the data string passed on by checkGdprIp, parsed here as a second
                        // JSON object; is_eu 1 means true.
                        boolean isEUUser = new JSONObject(res).getInt("is_eu") == 1;
                        if (callBack != null) {
                            callBack.isEuropeanUnionUser(isEUUser);
                        }
                    } catch (Throwable ignored) {
                        if (callBack != null) {
                            callBack.isEuropeanUnionUser(false);
                        }
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    if (callBack != null) {
                        callBack.isEuropeanUnionUser(false);
                    }
                }
            });
        } else {
            if (callBack != null) {
                callBack.isEuropeanUnionUser(false);
            }
        }
    }

}

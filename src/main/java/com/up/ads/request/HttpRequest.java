/*
 * Static network calls for the SDK, each doing its work off the caller's thread (the HTTP pool, a
 * daemon thread or one thread per probe) and reporting through a Callback where one is taken. The
 * config and GDPR calls send TrackingHelper's config maps in an UpDecode-encoded body and accept
 * only JSON whose status is 200, passing one field on. Errors caught in these calls go to onFailed
 * and, in most, to an error tracking event. Before SDK init fetchAbtConfig uses at most one daemon
 * thread at a time, tracked in abtConfigThread, that waits for init; probeRegion fans out to
 * several hosts and keeps the first answer.
 */
package com.up.ads.request;

import android.content.Context;
import android.text.TextUtils;

import com.sm.up.decode.UpDecode;
import com.up.ads.UPAdsSdk;
import com.up.ads.rank.RankInfo;
import com.up.ads.request.callback.Callback;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.DeviceInfoHelper;
import com.up.ads.tool.Helper;
import com.up.ads.tool.TrackingHelper;
import com.up.ads.tool.http.HttpClient;
import com.up.ads.tool.http.HttpUtil;
import com.up.ads.tool.http.UrlQuery;
import com.up.ads.tool.utils.StringUtils;
import com.up.channel.UpAnalysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK HTTP 请求入口，包括：
 * 1. 在线配置拉取和版本检查
 * 2. 广告竞价（callAuction / callAuctionSdk ）
 * 3. 广告点击回调
 * 4. ABTest 配置下发
 * 5. 地区检测和 GDPR 相关请求
 */
public class HttpRequest {

    /**
     * The daemon thread fetchAbtConfig starts before SDK init; while it is set, further pre-init
     * calls start nothing. The thread clears it on its exit paths, and volatile makes that
     * clearing visible to callers on other threads.
     */
    private static volatile Thread abtConfigThread;

    // 请求广告点击回调地址
    public static void reportAdClick(final String url) {
        // Fire and forget: the reply is ignored, and an error is only logged and tracked, with no
        // retry or callback.
        Helper.runInHttpThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLog.logInfoIfEnabled("HttpRequest click_callback: " + url);
                    HttpClient.create().url(url).build().execute();
                } catch (Throwable e) {
                    AdLog.logWarnIfEnabled("HttpRequest sendAdClickEvent has error");
                    TrackingHelper.build().error("HttpRequest sendAdClickEvent: " + e.getMessage());
                }
            }
        });
    }

    // 版本检查：只取服务端配置版本号 ver
    public static void checkOnlineConfigVersion(final Callback<String> callback) {
        Helper.runInHttpThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // One 500 ms wait gives the GAID a chance to appear in CONFIG_MAP; the request
                    // is sent either way.
                    if (TextUtils.isEmpty(TrackingHelper.CONFIG_MAP.get("__gaid"))) {
                        Thread.sleep(500);
                    }
                    // Package and SDK version go in the URL, both config maps, CONFIG_MAP first,
                    // go encoded in the body; the reply is parsed as plain JSON, unlike
                    // getOnlineConfig.
                    String responseText = HttpUtil.post(ServerUrls.getConfigVersionUrl() + "?" +
                                    "__pkg=" + TrackingHelper.CONFIG_MAP.get("__pkg") +
                                    "&__sdk_ver=" + TrackingHelper.CONFIG_MAP.get("__sdk_ver"),
                            UpDecode.encodeTextForString(new UrlQuery().addParams(TrackingHelper.CONFIG_MAP).addParams
                                    (TrackingHelper.EXTRA_CONFIG_MAP).toString(), null), null);
                    if (TextUtils.isEmpty(responseText)) {
                        callback.onFailed(null);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(responseText);
                    int status = jsonObject.optInt("status");
                    if (status != 200) {
                        callback.onFailed(null);
                        return;
                    }
                    String ver = jsonObject.optString("ver");
                    AdLog.logInfoIfEnabled("HttpRequest check ver: " + ver);
                    // onSuccess runs inside the try, so an exception thrown by the success handler
                    // is caught below and also produces onFailed.
                    callback.onSuccess(ver);
                } catch (Throwable e) {
                    callback.onFailed(new Exception(e));
                    TrackingHelper.build().error("HttpRequest checkOnlineConfig: " + e.getMessage());
                }
            }
        });
    }

    // 拉取在线配置，成功时缓存加密的原始响应
    public static void getOnlineConfig(final Callback<String> callback) {
        Helper.runInHttpThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same single GAID wait as in checkOnlineConfigVersion.
                    if (TextUtils.isEmpty(TrackingHelper.CONFIG_MAP.get("__gaid"))) {
                        Thread.sleep(500);
                    }
                    String responseText = HttpUtil.post(ServerUrls.getOnlineConfigUrl() +
                                    "/?__pkg=" + TrackingHelper.CONFIG_MAP.get("__pkg") +
                                    "&__sdk_ver=" + TrackingHelper.CONFIG_MAP.get("__sdk_ver"),
                            UpDecode.encodeTextForString(new UrlQuery().addParams(TrackingHelper.CONFIG_MAP).addParams
                                    (TrackingHelper.EXTRA_CONFIG_MAP).toString(), null), null);

                    if (TextUtils.isEmpty(responseText)) {
                        callback.onFailed(null);
                        return;
                    }
                    // The encoded reply is kept for the file, and only the decoded copy is parsed.
                    String encodeResponseText = responseText;
                    responseText = UpDecode.decodeTextForString(responseText, null);
                    if (!TextUtils.isEmpty(responseText)) {
                        JSONObject jsonObject = new JSONObject(responseText);
                        int status = jsonObject.optInt("status");
                        if (status != 200) {
                            callback.onFailed(null);
                            return;
                        }

                        // 将加密的原始响应写入本地文件
                        StringUtils.saveStringToFile(UPAdsSdk.getContext(), "online_config", encodeResponseText);
                        // optString yields an empty string when data is missing, which still goes
                        // to onSuccess.
                        String data = jsonObject.optString("data");

                        callback.onSuccess(data);
                    } else {
                        callback.onFailed(null);
                    }
                } catch (Throwable e) {
                    callback.onFailed(new Exception(e));
                    TrackingHelper.build().error("HttpRequest getOnlineConfig: " + e.getMessage());
                }
            }
        });
    }

    // 竞价请求，返回响应原文

    public static void callAuction(final Context context, final ArrayList<String> requests, final Callback<String> callback) {
        Helper.runInHttpThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = DeviceInfoHelper.getUserId(context);
                    String pid = DeviceInfoHelper.getProductId(context);
                    // Waits once and reads the token again; a token still empty is a failure.
                    if (TextUtils.isEmpty(token)) {
                        // 未取到 token 时稍等片刻
                        Thread.sleep(500);
                        token = DeviceInfoHelper.getUserId(context);
                    }
                    if (TextUtils.isEmpty(token)) {
                        callback.onFailed(null);
                        return;
                    }

                    // The token, a fixed SDK version number and the product id go in the query
                    // string.
                    String sdkUrl = "https://b.auction-host.example/auc" + "?token=" + token + "&sdk_ver=" +
                            3003 + "&pdtid=" + pid;
                    StringBuffer sb = new StringBuffer();
                    // Example: requests [a, b] build ",a,b", and replacing the first comma yields
                    // body reqs=a,b; an empty list leaves an empty body. Items are joined as
                    // given.
                    for (String request : requests) {
                        sb.append(",");
                        sb.append(request);
                    }

                    String params = sb.toString().replaceFirst(",", "reqs=");
                    String responseText = HttpUtil.postWithContentType(sdkUrl, params, null, "application/x-www-form-urlencoded");
                    AdLog.logInfoIfEnabled("HttpRequest callAuction url is " + sdkUrl + "\n request is " + params);

                    // The raw reply goes to onSuccess unparsed; only an empty one fails.
                    if (!TextUtils.isEmpty(responseText)) {
                        callback.onSuccess(responseText);
                    } else {
                        callback.onFailed(null);
                    }
                } catch (Throwable e) {
                    // Errors, including ones thrown by the callback, reach the caller as
                    // onFailed(null) without the cause.
                    callback.onFailed(null);
                    TrackingHelper.build().error("HttpRequest callAuction: " + e.getMessage());
                }
            }
        });
    }

    // 竞价请求，返回响应中的 ret 字段
    public static void callAuctionSdk(final Context context, final String request, final Callback<String> callback) {
        Helper.runInHttpThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = DeviceInfoHelper.getUserId(context);
                    String pid = DeviceInfoHelper.getProductId(context);
                    if (TextUtils.isEmpty(token)) {
                        // 未取到 token 时稍等片刻
                        Thread.sleep(500);
                        token = DeviceInfoHelper.getUserId(context);
                    }
                    // Fails without a request, same as callAuction.
                    if (TextUtils.isEmpty(token)) {
                        // token 为空时不请求
                        callback.onFailed(null);
                        return;
                    }

                    // Same query as callAuction at a different path; the single request is posted
                    // as given.
                    String sdkUrl = "https://b.auction-host.example/cb/" + "?token=" + token + "&sdk_ver=" +
                            3003 + "&pdtid=" + pid;

                    String responseText = HttpUtil.postWithContentType(sdkUrl, request, null, "application/x-www-form-urlencoded");
                    AdLog.logInfoIfEnabled("HttpRequest callAuctionSdk url is " + sdkUrl + "\n request is " + request);

                    if (!TextUtils.isEmpty(responseText)) {
                        JSONObject jsonObject = new JSONObject(responseText);
                        // Success needs a ret key, and its value, read with getString, is all the
                        // caller receives. Example: {"ret":"ok"} gives ok.
                        if (jsonObject.has("ret")) {
                            callback.onSuccess(jsonObject.getString("ret"));
                        } else {
                            callback.onFailed(null);
                        }
                    } else {
                        callback.onFailed(null);
                    }
                } catch (Throwable e) {
                    callback.onFailed(null);
                    TrackingHelper.build().error("HttpRequest callAuctionSdk: " + e.getMessage());
                }
            }
        });
    }

    // 拉取 AB Test 配置
    public static void fetchAbtConfig(final Context context, final String gameAccountId,
                                      final boolean completeTask, final int isPaid, final String promotionChannelName,
                                      final String gender, final int age, final String[] tags,
                                      final Callback<String> callback) {
        // Runs on the pool after init or on the daemon thread before it; only the daemon path
        // waits for init and clears abtConfigThread.
        final Runnable requestTask = new Runnable() {
            @Override
            public void run() {
                boolean nonMainCall = false;
                // The daemon path is recognised by thread name, which must match the name set
                // below character for character.
                if (Thread.currentThread().getName().equals("ABConfig-Get\u2014Daemon")) {
                    // SDK 初始化之前启动的独立线程
                    nonMainCall = true;
                    // 等待 SDK 初始化完成，最多 3 秒
                    long startTime = System.currentTimeMillis();
                    boolean inited = UPAdsSdk.isInited();
                    // Polls every 50 ms for up to 3 s. Example: if init finishes 1.2 s in, the
                    // next check ends the loop and the request goes ahead; otherwise the field is
                    // cleared and the caller gets onFailed.
                    while (!inited && (System.currentTimeMillis() - startTime < 3000)) {
                        inited = UPAdsSdk.isInited();
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            // ignored
                        }
                    }
                    if (!inited) {
                        abtConfigThread = null;
                        callback.onFailed(null);
                        return;
                    }
                }
                // An exception from any DeviceInfoHelper or UpAnalysis lookup aborts the request
                // with onFailed(null).
                Map<String, String> params = new HashMap<>();
                try {
                    params.put("packageName", context.getPackageName());
                    params.put("platform", "android");
                    params.put("deviceNumber", DeviceInfoHelper.getAndroidId(context));
                    params.put("gameAccountId", gameAccountId);
                    params.put("completeTask", completeTask ? "1" : "0");
                    params.put("gameVersion", DeviceInfoHelper.getVersionCode(context) + "");
                    params.put("gameVersionName", DeviceInfoHelper.getVersionName(context));
                    params.put("carrier", DeviceInfoHelper.getBuildModel());
                    params.put("network", DeviceInfoHelper.getNetWorkType(context));
                    params.put("isPaid", isPaid + "");
                    params.put("promotionChannelName", promotionChannelName);
                    params.put("gaid", DeviceInfoHelper.getGaid(context));
                    params.put("openid", UpAnalysis.getOpenId(context));
                    params.put("staToken", DeviceInfoHelper.getUserId(context));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (nonMainCall) {
                        abtConfigThread = null;
                    }
                    callback.onFailed(null);
                    return;
                }

                try {
                    // CP 传入的用户信息
                    JSONObject userInfo = new JSONObject();
                    if (!TextUtils.isEmpty(gender)) {
                        userInfo.put("gender", gender);
                    }
                    if (age > 0) {
                        userInfo.put("age", age + "");
                    }
                    if (tags != null && tags.length > 0) {
                        JSONArray tagsArray = new JSONArray();
                        for (String str : tags) {
                            tagsArray.put(str);
                        }
                        userInfo.put("tags", tagsArray);
                    }
                    params.put("userInfo", userInfo.toString());
                } catch (JSONException e) {
                    // ignore
                }
                String query = new UrlQuery().addParams(params).toString();

                // The query is posted without UpDecode encoding, and the reply is passed on still
                // encoded for AbtConfigManager to decode and cache.
                String responseText = HttpUtil.post(ServerUrls.getAbtConfigUrl(), query, null);
                try {
                    if (!TextUtils.isEmpty(responseText)) {
                        callback.onSuccess(responseText);
                    } else {
                        callback.onFailed(null);
                    }
                } catch (Throwable e) {
                    // Reached when the callback itself throws; the report keeps at most 350
                    // characters. Example: a 1000-character reply is reported as its first 350
                    // characters with __encode_len 1000.
                    callback.onFailed(new Exception(e));
                    Map<String, String> encodeConf = new HashMap<>();
                    if (!TextUtils.isEmpty(responseText)) {
                        int length = responseText.length();
                        String subConf = responseText.substring(0, Math.min(length, 350));
                        encodeConf.put("__encode_conf", subConf);
                        encodeConf.put("__encode_len", length + "");
                    }
                    TrackingHelper.build().addParams(encodeConf).error("HttpRequest getAbtConfig: " + e
                            .getMessage());
                } finally {
                    // Runs on every exit after the request, as the catch above does before it, so a
                    // new daemon thread can be started for the next fetch.
                    if (nonMainCall) {
                        abtConfigThread = null;
                    }
                }
            }
        };
        // synchronized makes the null check and start atomic, so two calls before init cannot
        // start two threads; while one runs, further pre-init calls start nothing and their
        // callbacks are not called. As a daemon the thread does not keep the JVM alive.
        if (UPAdsSdk.isInited()) {
            Helper.runInHttpThreadPool(requestTask);
        } else {
            synchronized (HttpRequest.class) {
                if (abtConfigThread == null) {
                    abtConfigThread = new Thread(requestTask);
                    abtConfigThread.setDaemon(true);
                    abtConfigThread.setName("ABConfig-Get\u2014Daemon");
                    abtConfigThread.start();
                }
            }
        }
    }

    // 拉取排行榜配置
    public static void getRankConfig(final Callback<RankInfo> callback) {
        Helper.runInHttpThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception is reported and passed to the callback as a failure.
                    String responseText = HttpClient.create().url("http://stats.rank-host.example/ranks").build().execute();
                    if (TextUtils.isEmpty(responseText)) {
                        callback.onFailed(null);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(responseText);
                    // Both ver and img must be present; each is then read with optString into a
                    // new RankInfo.
                    if (jsonObject.has("ver") && jsonObject.has("img")) {
                        RankInfo info = new RankInfo();
                        info.version = jsonObject.optString("ver");
                        info.image = jsonObject.optString("img");
                        callback.onSuccess(info);
                    } else {
                        callback.onFailed(null);
                    }
                } catch (Throwable throwable) {
                    callback.onFailed(new Exception(throwable));
                    TrackingHelper.build().error("HttpRequest getRankConfig: " + throwable.getMessage());
                }
            }
        });
    }

    /**
     * 地区探测：并发请求多个节点，响应以 cn 开头时回调 false，否则回调 true。
     * 任意一个节点返回即采用，失败 6 次后回调 onFailed。
     */
    public static void probeRegion(final Callback<Boolean> callback) {
        // Shared by all probe threads; synchronized methods keep the done flag and fail count
        // consistent. The first success is passed on and later results ignored; onFailed fires
        // once, on the sixth failure, and only if no success came first.
        Callback<Boolean> once = new Callback<Boolean>() {
            int failCount = 0;
            boolean done = false;

            @Override
            public synchronized void onSuccess(Boolean result) {
                if (done) return;
                done = true;
                callback.onSuccess(result);
            }

            @Override
            public synchronized void onFailed(Exception e) {
                failCount++;
                if (failCount >= 6 && !done) {
                    done = true;
                    callback.onFailed(null);
                }
            }
        };

        // 每个节点开一个线程并发请求，哪个先返回就用哪个
        for (final String url : ServerUrls.REGION_PROBE_URLS) {
            // Each URL gets its own unpooled thread with 2 s connect and read timeouts, so a slow
            // host does not hold up the others.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String body = HttpClient.create().url(url)
                                .connectTimeout(2000).readTimeout(2000).build().execute();
                        if (TextUtils.isEmpty(body)) {
                            once.onFailed(null);
                            return;
                        }
                        // 响应以 cn 开头视为国内
                        if (body.toLowerCase().startsWith("cn")) {
                            // Example: bodies "CN" and "cn-north" give false, while "us" gives
                            // true.
                            once.onSuccess(false);
                        } else {
                            once.onSuccess(true);
                        }
                    } catch (Throwable t) {
                        once.onFailed(null);
                    }
                }
            }).start();
        }
    }

    public static void getGdprConfig(final Callback<String> callback) {
        Helper.runInHttpThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same single GAID wait as in checkOnlineConfigVersion.
                    if (TextUtils.isEmpty(TrackingHelper.CONFIG_MAP.get("__gaid"))) {
                        Thread.sleep(500);
                    }
                    String url = ServerUrls.getGdprConfigUrl() +
                            "/?__pkg=" + TrackingHelper.CONFIG_MAP.get("__pkg") +
                            "&__sdk_ver=" + TrackingHelper.CONFIG_MAP.get("__sdk_ver");
                    String params = new UrlQuery().addParams(TrackingHelper.CONFIG_MAP).addParams
                            (TrackingHelper.EXTRA_CONFIG_MAP).toString();
                    AdLog.logInfoIfEnabled("HttpRequest getGdprConfig url is " + url + "\n request is " + params);
                    String responseText = HttpUtil.post(url,
                            UpDecode.encodeTextForString(params, null), null);
                    AdLog.logInfoIfEnabled("HttpRequest getGdprConfig body is " + responseText);
                    // data is handed on as a string; GdprManager parses it as a second JSON
                    // object.
                    if (!TextUtils.isEmpty(responseText)) {
                        JSONObject jsonObject = new JSONObject(responseText);
                        int status = jsonObject.optInt("status");
                        if (status != 200) {
                            callback.onFailed(null);
                        } else {
                            String data = jsonObject.optString("data");
                            callback.onSuccess(data);
                        }
                    } else {
                        // Unlike the status check, an empty body reports a non-null exception with
                        // a message.
                        callback.onFailed(new Exception("response body is empty"));
                    }
                } catch (Throwable t) {
                    callback.onFailed(new Exception(t));
                    TrackingHelper.build().error("HttpRequest getGdprConfig: " + t.getMessage());
                }
            }
        });
    }

    // 上报 GDPR 状态 m_status
    public static void saveGdprConfig(int m_status) {
        // No callback: m_status travels in the URL, the config maps in the encoded body, and the
        // reply is only logged.
        Helper.runInHttpThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(TrackingHelper.CONFIG_MAP.get("__gaid"))) {
                        Thread.sleep(500);
                    }
                    String url = ServerUrls.getSaveGdprConfigUrl() +
                            "/?__pkg=" + TrackingHelper.CONFIG_MAP.get("__pkg") +
                            "&__sdk_ver=" + TrackingHelper.CONFIG_MAP.get("__sdk_ver") +
                            "&__m_status=" + m_status;
                    String params = new UrlQuery().addParams(TrackingHelper.CONFIG_MAP).addParams
                            (TrackingHelper.EXTRA_CONFIG_MAP).toString();

                    AdLog.logInfoIfEnabled("HttpRequest saveGdprConfig url is " + url + "\n request is " + params);
                    String responseText = HttpUtil.post(url,
                            UpDecode.encodeTextForString(params, null), null);
                    AdLog.logInfoIfEnabled("HttpRequest saveGdprConfig body is " + responseText);
                } catch (Throwable t) {
                    TrackingHelper.build().error("HttpRequest saveGdprConfig: " + t.getMessage());
                }
            }
        });
    }

    public static void checkGdprIp(final Callback<String> callback) {
        Helper.runInHttpThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = ServerUrls.getGdprIpCheckUrl();
                    // A plain GET with no GAID wait; errors go only to the callback, not to
                    // tracking.
                    String responseText = HttpUtil.get(url, null);
                    AdLog.logInfoIfEnabled("HttpRequest checkGdprIp body is " + responseText);
                    if (!TextUtils.isEmpty(responseText)) {
                        JSONObject jsonObject = new JSONObject(responseText);
                        int status = jsonObject.optInt("status");
                        if (status != 200) {
                            callback.onFailed(null);
                        } else {
                            // The data string goes to GdprManager.checkEuropeanUnionUser, which
                            // reads is_eu from it.
                            String data = jsonObject.optString("data");
                            callback.onSuccess(data);
                        }
                    } else {
                        callback.onFailed(new Exception("response body is empty"));
                    }
                } catch (Throwable t) {
                    callback.onFailed(new Exception(t));
                }
            }
        });
    }

}

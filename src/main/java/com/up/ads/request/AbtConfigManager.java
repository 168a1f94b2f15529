/*
 * Fetches an A/B test configuration and caches the still-encoded reply in shared preferences,
 * under the default key without a game account id and the cp key with one. init hands the user
 * fields to scheduleFetch, which builds one Runnable per instance that calls
 * HttpRequest.fetchAbtConfig on the work thread; its callback either retries after a doubling
 * delay or caches the reply and reschedules after the server's ttl. getAbtConfig reads the caches,
 * preferring the cp one, returns one placement's object and logs a throttled event when none is
 * found. The two instances from getInstance share the static user fields.
 */
package com.up.ads.request;

import android.content.Context;
import android.text.TextUtils;

import com.sm.up.decode.UpDecode;
import com.up.ads.UPAdsSdk;
import com.up.ads.request.callback.Callback;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;
import com.up.ads.tool.SpHelper;
import com.up.ads.tool.TrackingHelper;
import com.up.channel.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * ABTest 配置管理器，负责从服务器拉取配置并持久化缓存。
 */
public class AbtConfigManager {

    /**
     * Created lazily by getInstance: this one for a null or empty id, the next for any non-empty
     * id, so every keyed caller shares one instance whatever its id.
     */
    private static AbtConfigManager defaultInstance;
    private static AbtConfigManager keyedInstance;
    // 最多重试次数
    private final int MAX_RETRY_COUNT = 8;
    /**
     * Counted fetch attempts since the last 200 response; a 200 resets it to 0, and the task stops
     * sending once it passes MAX_RETRY_COUNT.
     */
    private int retryCount;
    // 当前重试间隔（秒），每次失败后翻倍
    private int retryIntervalSeconds = 1;

    /**
     * Created by the first scheduleFetch after each init and reused for every retry and ttl
     * refresh. Reuse lets removeOnWorkThread cancel an earlier scheduled run of the same Runnable.
     */
    private Runnable fetchTask;
    /**
     * True from just before a request is sent until its callback runs; a task run that finds it
     * true returns without sending, so this instance never sends while its own earlier request is
     * pending.
     */
    private boolean fetching;

    /**
     * Static user fields shared by both instances; only a keyed init writes them, and getAbtConfig
     * uses gameAccountId both as its readiness check and, with the rest, to start a fetch.
     */
    private static String gameAccountId;
    private static boolean completeTask;
    private static int isPaid;
    private static String promotionChannelName;
    private static String gender;
    private static int age;
    private static String[] tags;

    // 根据 gameAccountId 是否存在返回不同的实例
    public static AbtConfigManager getInstance(String gameAccountId) {
        // Example: getInstance(null) and getInstance("") return the same default instance, while
        // getInstance("7") and getInstance("8") both return the keyed one.
        if (TextUtils.isEmpty(gameAccountId)) {
            if (defaultInstance == null)
                defaultInstance = new AbtConfigManager();
            return defaultInstance;
        } else {
            if (keyedInstance == null)
                keyedInstance = new AbtConfigManager();
            return keyedInstance;
        }
    }

    /**
     * Stores the user fields only when gameAccountId is non-empty, so an init without an id never
     * clears values from an earlier keyed init. It then drops the task of an earlier init, with
     * its pending runs, and always schedules a fetch with this call's values.
     */
    public void init(final Context context, final String gameAccountId, final boolean completeTask,
                     final int isPaid, final String promotionChannelName,
                     final String gender, final int age, final String[] tags) {
        if (!TextUtils.isEmpty(gameAccountId)) {
            AbtConfigManager.gameAccountId = gameAccountId;
            AbtConfigManager.completeTask = completeTask;
            AbtConfigManager.isPaid = isPaid;
            AbtConfigManager.promotionChannelName = promotionChannelName;
            AbtConfigManager.gender = gender;
            AbtConfigManager.age = age;
            AbtConfigManager.tags = tags;
        }
        // Clearing the field matters because scheduleFetch builds a new Runnable, capturing this
        // call's arguments, only when fetchTask is null.
        if (fetchTask != null) {
            Helper.removeOnWorkThread(fetchTask);
            fetchTask = null;
        }
        scheduleFetch(context, gameAccountId, completeTask, isPaid, promotionChannelName,
                gender, age, tags);
    }

    /**
     * The parameters are captured only when fetchTask is built, the first call after an init.
     * Later calls rerun that same task with that call's values, not the new arguments.
     */
    private void scheduleFetch(final Context context, final String gameAccountId, final boolean completeTask,
                               final int isPaid, final String promotionChannelName,
                               final String gender, final int age, final String[] tags) {
        if (fetchTask == null) {
            fetchTask = new Runnable() {
                @Override
                public void run() {
                    // An unkeyed task skips the request when a keyed config is already cached,
                    // since getAbtConfig reads the keyed cache first whenever it holds a value.
                    if (TextUtils.isEmpty(gameAccountId) && SpHelper.contains(context, "abt_config_forcp")) {
                        AdLog.logInfoIfEnabled("abtest gameAccountId为空，已经存在cp本地缓存配置，不请求");
                        return;
                    }
                    if (Util.isNetworkAvailable(context)) {
                        // Attempts are counted after the in-flight check, so runs that return
                        // because fetching is true do not use up the budget. From the ninth counted
                        // attempt on, the task stops until a success resets the count.
                        if (fetching) {
                            return;
                        }
                        retryCount++;
                        if (retryCount > MAX_RETRY_COUNT) {
                            return;
                        }
                        // Set before the request so a run posted meanwhile, for example by
                        // getAbtConfig or a retry, returns at the check above.
                        fetching = true;
                        HttpRequest.fetchAbtConfig(context, gameAccountId, completeTask, isPaid, promotionChannelName,
                                gender, age, tags, new Callback<String>() {
                                    @Override
                                    public void onSuccess(String t) {
                                        handleResponse(t);
                                    }

                                    @Override
                                    public void onFailed(Exception e) {
                                        fetching = false;
                                        // 指数退避：每次失败间隔翻倍后延迟重试
                                        retryIntervalSeconds = retryIntervalSeconds * 2;
                                        // Delays grow as 2, 4, 8 and so on seconds: after the
                                        // eighth consecutive failure the rerun waits 256 s and
                                        // then stops at the count check. Offline runs below
                                        // neither count nor back off.
                                        Helper.runOnWorkThread(fetchTask, retryIntervalSeconds * 1000);
                                    }

                                    // 解析服务器返回的 JSON，根据是否有 gameAccountId 写入不同的 SP 缓存
                                    private void handleResponse(String encryptedString) {
                                        fetching = false;
                                        // The decoded text is only parsed here; the still-encoded
                                        // reply is what gets cached, and getAbtConfig decodes it
                                        // again on each read.
                                        String responseData = UpDecode.decodeTextForString(encryptedString, null);
                                        try {
                                            JSONObject jsonObject = new JSONObject(responseData);
                                            int status = jsonObject.optInt("status");
                                            // A missing status reads as 0, so it too counts as a
                                            // failed attempt and goes through the backoff in
                                            // onFailed.
                                            if (status != 200) {
                                                onFailed(null);
                                                return;
                                            }
                                            // 成功后重置退避状态
                                            retryCount = 0;
                                            retryIntervalSeconds = 1;
                                            // An unkeyed fetch writes the default cache and a
                                            // keyed fetch the cp cache; getAbtConfig maps them to
                                            // groups a and b.
                                            if (TextUtils.isEmpty(gameAccountId)) {
                                                AdLog.logInfoIfEnabled("abtest config a return: " + responseData);
                                                SpHelper.putString(UPAdsSdk.getContext(), "abt_config_default", encryptedString);
                                            } else {
                                                AdLog.logInfoIfEnabled("abtest config b return: " + responseData);
                                                SpHelper.putString(UPAdsSdk.getContext(), "abt_config_forcp", encryptedString);
                                            }

                                            JSONObject data = jsonObject.optJSONObject("data");
                                            // ttl 字段控制下次拉取间隔
                                            if (data != null) {
                                                // ttl is in seconds: ttl 600 reschedules the same
                                                // task after 600000 ms. A missing, zero or negative
                                                // ttl schedules no refresh, leaving later fetches to
                                                // init or getAbtConfig.
                                                long ttl = data.optLong("ttl");
                                                if (ttl > 0) {
                                                    if (!TextUtils.isEmpty(gameAccountId)) {
                                                        // Removing first keeps a single pending refresh even
                                                        // when several replies arrive.
                                                        Helper.removeOnWorkThread(fetchTask);
                                                        Helper.runOnWorkThread(fetchTask, ttl * 1000);
                                                    } else {
                                                        // Unkeyed refreshes stop once a keyed config exists,
                                                        // matching the skip at the start of run.
                                                        if (!SpHelper.contains(context, "abt_config_forcp")) {
                                                            Helper.removeOnWorkThread(fetchTask);
                                                            Helper.runOnWorkThread(fetchTask, ttl * 1000);
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Throwable e) {
                                            // A reply that cannot be decoded or parsed is treated
                                            // like a failed request and retried with backoff.
                                            onFailed(null);
                                        }
                                    }
                                });
                    } else {
                        // Offline runs poll every 3 seconds without raising retryCount, so waiting
                        // for a network never uses up the retry budget.
                        Helper.runOnWorkThread(fetchTask, 3000L); // retry in 3s
                    }
                }
            };
        }
        // Each call posts an immediate run even when a delayed one is already pending; the
        // fetching check keeps that extra run from sending while a request is out.
        Helper.runOnWorkThread(fetchTask);
    }

    /**
     * 根据 placementId 获取对应的 ABTest 配置。
     * 存在 CP 缓存配置时用 B 组配置，否则用 A 组配置，并在可联网时触发拉取。
     */
    public JSONObject getAbtConfig(Context context, String placement_id) {
        // The static id is set only by a keyed init, so without one the method logs an error and
        // returns null without reporting an event.
        if (TextUtils.isEmpty(gameAccountId)) {
            AdLog.logError("请先使用gameAccountId调用initAbtConfigJson方法进行初始化");
            return null;
        }

        JSONObject abtConfig = null;
        try {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("__placement_id", placement_id);

            // Group b is used whenever the keyed cache holds a value; otherwise group a reads the
            // default cache and, when online, also asks for a keyed fetch.
            String encryptedAbConfig = SpHelper.getString(context, "abt_config_forcp");
            // 时间节流 key
            String timeThrottleKey;
            // 刷新ABTest配置
            if (TextUtils.isEmpty(encryptedAbConfig)) {
                if (!TextUtils.isEmpty(gameAccountId)) {
                    // 拉取 CP 的ABTest配置
                    if (Util.isNetworkAvailable(context)) {
                        // This reuses any existing task, whose captured arguments win over these;
                        // only when this instance has no task are the current static fields
                        // captured.
                        scheduleFetch(context, gameAccountId, completeTask, isPaid, promotionChannelName,
                                gender, age, tags);
                    }
                }

                encryptedAbConfig = SpHelper.getString(context, "abt_config_default");
                eventParams.put("__abt_config", "a");
                timeThrottleKey = "abt_e_time_a";
            } else {
                eventParams.put("__abt_config", "b");
                timeThrottleKey = "abt_e_time_b";
            }
            // With neither cache present the event is tagged with an empty group and the n
            // throttle key instead.
            if (!TextUtils.isEmpty(encryptedAbConfig)) {
                try {
                    String responseData = UpDecode.decodeTextForString(encryptedAbConfig, null);
                    abtConfig = new JSONObject(responseData);
                    // Both a full server reply and a bare map are accepted. Example: cached
                    // {"status":200,"data":{"p1":{...}}} with placement p1 returns the p1 object,
                    // while placement p2 returns null.
                    if (abtConfig.has("data")) {
                        abtConfig = abtConfig.optJSONObject("data");
                    }
                    if (abtConfig.has(placement_id)) {
                        abtConfig = abtConfig.optJSONObject(placement_id);
                    } else {
                        abtConfig = null;
                    }
                } catch (Throwable ignored) {
                    abtConfig = null;
                }
            } else {
                eventParams.put("__abt_config", "");
                timeThrottleKey = "abt_e_time_n";
            }

            // 未取到配置时上报 _NEW_ABT_E 事件：A/B/N 各自每天最多上报一次
            if (abtConfig == null) {
                if (SpHelper.millsOverOneDay(context, timeThrottleKey)) {
                    // The time is stored before the event is logged, so a log call that throws
                    // still counts toward the throttle.
                    SpHelper.putLong(context, timeThrottleKey, System.currentTimeMillis());
                    TrackingHelper.build().setKey("_NEW_ABT_E").addParams(eventParams).log(false);
                }
            }
        } catch (Throwable ignored) {
        }
        // Any unexpected error above ends here with whatever abtConfig held, possibly null, and no
        // event.
        return abtConfig;
    }
}

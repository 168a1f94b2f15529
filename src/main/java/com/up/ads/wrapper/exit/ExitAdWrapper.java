/*
 * Wraps an exit-ad adapter for the app. isReady looks up the exit config for the local-default or
 * "exit_ads" placement and builds a request strategy from it. It keeps the current adapter if that
 * adapter is still valid, otherwise it peeks a new one, and then attaches the internal listener.
 * show does nothing until isReady has found a config. When it runs, it re-checks readiness on the
 * main thread, shows the ad and logs a tracking event. The internal listener passes adapter
 * callbacks to the app's UPExitAdListener and logs tracking events with the encoded description,
 * config name and request id.
 */
package com.up.ads.wrapper.exit;

import android.content.Context;

import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.exit.ExitListener;
import com.up.ads.adapter.exit.impl.BaseExitAdapter;
import com.up.ads.manager.config.ExitConfig;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.manager.strategy.RequestStrategy;
import com.up.ads.manager.strategy.RequestStrategyFactory;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;
import com.up.ads.tool.TrackingHelper;

import java.net.URLEncoder;
import java.util.HashMap;

public class ExitAdWrapper {
    /**
     * Current adapter, shared by isReady, show and the listener callbacks; isReady replaces it
     * whenever it is not both load-valid and ready.
     */
    private BaseExitAdapter mExitAdapter;
    private Context mContext;
    private RequestStrategy<BaseExitAdapter> mRequest;
    private UPExitAdListener mUpExitListener;
    /**
     * Set only by isReady and read by show and the tracking code; a null value makes show return
     * at once.
     */
    private ExitConfig mConfig;
    private String mPlacement;

    /**
     * Keeps the application context so this wrapper does not hold on to an Activity that was
     * passed in.
     */
    protected ExitAdWrapper(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Attached to every adapter that isReady keeps or peeks, so the app listener and tracking
     * always follow the current adapter.
     */
    private ExitListener mExitListener = new ExitListener() {
        @Override
        public void onDisplayed() {
            AdLog.logInfoIfEnabled("UPExitWrapper onDisplayed");
            if (null != mUpExitListener) {
                mUpExitListener.onDisplayed();
            }
            // Tracking runs after the app callback, so a failure here is logged as an error event
            // and never stops the app from being notified.
            try {
                HashMap<String, String> map = new HashMap<>();
                if (mExitAdapter != null && mExitAdapter.getPlatformConfig() != null && mExitAdapter.getPlatformConfig().description != null) {
                    // The aff JSON (description) is URL-encoded as UTF-8 before tracking. It is left out when the
                    // adapter, its platform config or description is null.
                    map.put("__aff_info", URLEncoder.encode(mExitAdapter.getPlatformConfig().description, "UTF-8"));
                }
                map.put("__ad_id", mConfig.getName());
                map.put("__req_id", mExitAdapter.getRequestId());
                TrackingHelper.build().setKey("_NEW_ETA_SHOWOK").addParams(map).log();
            } catch (Throwable t) {
                AdLog.logErrorIfEnabled(t.getMessage());
                TrackingHelper.build().error("UPExitWrapper onDisplayed: " + t.getMessage());
            }
        }

        @Override
        public void onClosed() {
            AdLog.logInfoIfEnabled("UPExitWrapper onClosed");
            // Regenerates the request id on close so the next show's tracking events carry a new
            // id; the app listener is not told about the close.
            if (mExitAdapter != null) {
                mExitAdapter.generateRequestId();
            }
        }

        @Override
        public void onClicked() {
            AdLog.logInfoIfEnabled("UPExitWrapper onClicked");
            if (null != mUpExitListener) {
                mUpExitListener.onClicked();
            }

            try {
                String key = null;
                // Picks the click event by ad type: "list" gives _NEW_ETA_CLICK_LIST, and any
                // other value, null included, gives _NEW_ETA_CLICK_INT.
                String type = mExitAdapter.getPlatformConfig().exitAdsType;
                if ("list".equals(type)) {
                    key = "_NEW_ETA_CLICK_LIST";
                } else {
                    key = "_NEW_ETA_CLICK_INT";
                }
                HashMap<String, String> map = new HashMap<>();
                if (mExitAdapter != null && mExitAdapter.getPlatformConfig() != null && mExitAdapter.getPlatformConfig().description != null) {
                    map.put("__aff_info", URLEncoder.encode(mExitAdapter.getPlatformConfig().description, "UTF-8"));
                }
                map.put("__ad_id", mConfig.getName());
                map.put("__req_id", mExitAdapter.getRequestId());
                TrackingHelper.build().setKey(key).addParams(map).log();
            } catch (Throwable t) {
                AdLog.logErrorIfEnabled(t.getMessage());
                TrackingHelper.build().error("UPExitWrapper onClicked: " + t.getMessage());
            }
        }

        @Override
        public void onClickMore() {
            AdLog.logInfoIfEnabled("UPExitWrapper onClickMore");
            if (null != mUpExitListener) {
                mUpExitListener.onClickedMore();
            }
            try {
                HashMap<String, String> map = new HashMap<>();
                if (mExitAdapter != null && mExitAdapter.getPlatformConfig() != null && mExitAdapter.getPlatformConfig().description != null) {
                    map.put("__aff_info", URLEncoder.encode(mExitAdapter.getPlatformConfig().description, "UTF-8"));
                }
                map.put("__ad_id", mConfig.getName());
                map.put("__req_id", mExitAdapter.getRequestId());
                TrackingHelper.build().setKey("_NEW_ETA_CLICK_MORE").addParams(map).log();
            } catch (Throwable t) {
                AdLog.logErrorIfEnabled(t.getMessage());
                TrackingHelper.build().error("UPExitWrapper onClickMore: " + t.getMessage());
            }
        }

        @Override
        public void onExit() {
            AdLog.logInfoIfEnabled("UPExitWrapper onExit");
            if (mUpExitListener != null) {
                mUpExitListener.onExit();
            }
        }

        @Override
        public void onCancel() {
            AdLog.logInfoIfEnabled("UPExitWrapper onCancel");
            if (mUpExitListener != null) {
                mUpExitListener.onCancel();
            }
        }
    };

    public boolean isReady() {
        try {
            // The local-default flag picks the placement; for example, when it is false the config
            // key is the exit ad type followed by "_exit_ads".
            if (OnlineConfig.useLocalDefaultConfig) {
                mConfig = OnlineConfig.getInstance().getExitConfig(AdType.EXIT
                        + "_" + "local_default");
                mPlacement = "local_default";
            } else {
                mConfig = OnlineConfig.getInstance().getExitConfig(AdType.EXIT
                        + "_" + "exit_ads");
                mPlacement = "exit_ads";
            }
            // With no config, a _NEW_NT_FOUND_ADID event is logged with the placement as __ad_id,
            // and false is returned without touching the adapter.
            if (mConfig == null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("__ad_type", "exit_ads");
                map.put("__ad_id", mPlacement);
                TrackingHelper.build().setKey("_NEW_NT_FOUND_ADID").addParams(map).log();
                AdLog.logError("退出广告位" + mPlacement + "没有查询到有效配置，请稍后重试");
                return false;
            }
            // The strategy is rebuilt on every call, so a changed config takes effect on the next
            // check.
            mRequest = RequestStrategyFactory.create(mConfig);

            // An adapter that is loaded but no longer load-valid, for example an expired one,
            // counts as not ready and is replaced below.
            boolean currentReady = mExitAdapter != null
                    && mExitAdapter.isLoadValid()
                    && mExitAdapter.isReady();

            AdLog.logInfoIfEnabled("UPExitWrapper: mExitAdapter isReady: " + currentReady);

            if (!currentReady) {
                AdLog.logInfoIfEnabled("UPExitWrapper peek");
                mExitAdapter = mRequest.peek(mContext, null, true);
            }
            if (mExitAdapter != null) {
                // The listener is set again even on a kept adapter, so callbacks stay routed
                // through this wrapper.
                mExitAdapter.setListener(mExitListener);
                AdLog.logInfoIfEnabled("UPExitWrapper peek成功， 联盟: " + mExitAdapter.getType());
            } else {
                AdLog.logInfoIfEnabled("UPExitWrapper peek失败");
            }
            // Checked again after the peek, because a peeked adapter may exist but not yet be
            // ready.
            boolean ready = mExitAdapter != null
                    && mExitAdapter.isLoadValid()
                    && mExitAdapter.isReady();

            AdLog.logInfo("退出广告 isReady return: " + ready);
            return ready;
        } catch (Throwable t) {
            AdLog.logErrorIfEnabled(t.getMessage());
            TrackingHelper.build().error("UPExitWrapper isReady: " + t.getMessage());

        }
        // Reached only when an exception was thrown above.
        AdLog.logInfo("退出广告 isReady return: false");
        return false;
    }

    /**
     * Can be set at any time; every callback checks for null, so passing null just stops
     * forwarding.
     */
    public void setUpExitAdListener(UPExitAdListener listener) {
        this.mUpExitListener = listener;
    }

    public void show() {
        // A null config means isReady has not yet succeeded, so there is nothing to show.
        if (null == mConfig) {
            return;
        }

        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // isReady is called again on the main thread and may swap mExitAdapter, so the
                    // calls after it use the adapter it picked.
                    if (mExitAdapter != null && isReady()) {
                        AdLog.logInfoIfEnabled("退出广告展示, 联盟：" + mExitAdapter.getPlatformConfig().platformName);
                        mExitAdapter.show();
                        HashMap<String, String> map = new HashMap<>();
                        if (mExitAdapter != null && mExitAdapter.getPlatformConfig() != null && mExitAdapter.getPlatformConfig().description != null) {
                            map.put("__aff_info", URLEncoder.encode(mExitAdapter.getPlatformConfig().description, "UTF-8"));
                        }
                        map.put("__ad_id", mConfig.getName());
                        map.put("__req_id", mExitAdapter.getRequestId());
                        // _NEW_ETA_SHOW records the show request; _NEW_ETA_SHOWOK is logged
                        // separately when the adapter reports the ad as displayed.
                        TrackingHelper.build().setKey("_NEW_ETA_SHOW").addParams(map).log();
                    }
                } catch (Throwable t) {
                    AdLog.logErrorIfEnabled(t.getMessage());
                    TrackingHelper.build().error("UPExitWrapper show: " + t.getMessage());
                }
            }
        });

    }
}

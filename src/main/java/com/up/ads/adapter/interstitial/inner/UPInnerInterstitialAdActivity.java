/*
 * Full-screen activity that shows the house interstitial prepared by InnerInterstitialAd. onCreate
 * reads the key and tracking values from the intent and fetches the instance and its AdInfo. It
 * takes the close side, creative type and auto-close seconds from that offer, builds the views,
 * then logs a _NEW_INNER_SHOW event. When auto-close seconds are positive, a countdown re-posted
 * through Helper.runOnMainThread hides the close button and blocks the back key until it reaches
 * zero. Clicks on the play button, or on the image for creative type 2, open the offer's click URL
 * and log a _NEW_INNER_CLICK event.
 */
package com.up.ads.adapter.interstitial.inner;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.interstitial.fbn.FbnInterstitialAdListener;
import com.up.ads.request.HttpRequest;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.DeviceInfoHelper;
import com.up.ads.tool.Helper;
import com.up.ads.tool.TrackingHelper;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UPInnerInterstitialAdActivity extends Activity implements View.OnClickListener {

    /**
     * True while the countdown runs; onBackPressed ignores the back key during that time.
     */
    private boolean countingDown;
    /**
     * Close-button side from the offer: "left" moves the button and the countdown text, and any
     * other value keeps the layout's default.
     */
    private String closeSide;
    private long autoCloseSeconds;
    private int creativeType;
    private String placement;
    private String affJson;
    private String requestId;

    private ImageView closeButton;
    private TextView countdownText;
    private ImageView imageView;
    private ImageView playButton;

    private AdInfo offer;
    private FbnInterstitialAdListener listener;
    private InnerInterstitialAd adHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            String name = getIntent().getStringExtra("name");
            placement = getIntent().getStringExtra("placement");
            affJson = getIntent().getStringExtra("affJson");
            requestId = getIntent().getStringExtra("requestId");

            AdLog.logInfoIfEnabled("互推插屏广告，配置" + autoCloseSeconds + "s后自动关闭");

            adHolder = InnerInterstitialAd.getInstance(name);
            // Without the instance there is nothing to render, so the throw routes to the catch,
            // which finishes the activity.
            if (adHolder == null)
                throw new IllegalArgumentException("adinfo is null");

            listener = adHolder.getListener();
            offer = adHolder.getAdInfo();
            if (offer != null) {
                // These come from the offer, not the intent; a null offer leaves them at their
                // field defaults.
                autoCloseSeconds = offer.autoCloseSeconds;
                closeSide = offer.closePosition;
                creativeType = offer.creativeType;
            }

            bindViews();
            // a failed layout has finished the activity, so nothing was displayed
            if (isFinishing())
                return;

            // Started after bindViews, so countdownText already refers to an inflated view when
            // the first tick runs.
            if (autoCloseSeconds > 0) {
                countingDown = true;
                startCountdown();
            }

            if (listener != null)
                listener.onDisplayed();

            // The show event carries one entry: the offer's package at order 1, sent as a JSON
            // array string.
            JSONArray showOfferArray = new JSONArray();
            JSONObject showOfferObject = new JSONObject();
            showOfferObject.put("__show_pkg", offer.packageName);
            showOfferObject.put("__show_order", 1);
            showOfferArray.put(showOfferObject);

            HashMap<String, String> params = new HashMap<>();
            if (affJson != null) {
                // affJson is URL-encoded as UTF-8 before it joins the tracking parameters, and it
                // is left out when null.
                params.put("__aff_info", URLEncoder.encode(affJson, "UTF-8"));
            }
            params.put("__ad_id", placement);
            params.put("__show_offer", showOfferArray.toString());
            params.put("__req_id", requestId);
            TrackingHelper.build().setKey("_NEW_INNER_SHOW").addParams(params).log();
        } catch (Throwable e) {
            AdLog.logErrorIfEnabled(e.getMessage());
            TrackingHelper.build().error("UPInnerInterstitialAdActivity onCreate: " + e.getMessage());
            finish();
        }
    }

    private void startCountdown() {

        // Each tick decrements the remaining seconds and re-posts itself while they stay above
        // zero. Example with 3: bindViews shows "3", the ticks show "2" and "1", and the third
        // tick hides the text and shows the close button.
        Helper.runOnMainThread(new Runnable() {

            public void run() {
                try {
                    autoCloseSeconds--;
                    if (autoCloseSeconds > 0) {
                        countingDown = true;
                        countdownText.setText(autoCloseSeconds + "");
                        startCountdown();
                    } else {
                        // Reaching zero re-enables the back key and swaps the countdown text for
                        // the close button.
                        countingDown = false;
                        countdownText.setVisibility(View.GONE);
                        closeButton.setVisibility(View.VISIBLE);
                    }
                } catch (Throwable t) {
                    AdLog.logErrorIfEnabled(t.getMessage());
                    TrackingHelper.build().error("UPInnerInterstitialAdActivity autoClose: " + t.getMessage());
                }
            }
        }, 1000);
    }

    private void bindViews() {
        try {
            // Layout and ids are looked up by resource name; a name that does not resolve ends in
            // the catch, which finishes the activity.
            setContentView(Helper.getResId(this, "layout", "ad_activity_inner"));
            closeButton = findViewById(Helper.getResId(this, "id", "ad_inner_close"));
            countdownText = findViewById(Helper.getResId(this, "id", "ad_inner_close_text"));
            imageView = findViewById(Helper.getResId(this, "id", "ad_inner_image"));
            playButton = findViewById(Helper.getResId(this, "id", "ad_inner_play"));

            closeButton.setOnClickListener(this);
            playButton.setOnClickListener(this);

            // the image itself is clickable only for creative type 2
            if (creativeType == 2) {
                imageView.setOnClickListener(this);
            }

            // The images are decoded from the cache paths that load recorded.
            playButton.setImageBitmap(BitmapFactory.decodeFile(adHolder.getPlayImagePath()));
            // An orientation string of "l" selects the landscape image; any other value shows the
            // portrait one.
            if (DeviceInfoHelper.getOrientation(this).equals("l")) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(adHolder.getLandscapeImagePath()));
            } else {
                imageView.setImageBitmap(BitmapFactory.decodeFile(adHolder.getPortraitImagePath()));
            }

            if (closeSide.equals("left")) {
                // 关闭按钮放左边
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                // The same rule swap is applied to the countdown text below, so both views sit on
                // the left edge.
                lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                closeButton.setLayoutParams(lp);

                lp = (RelativeLayout.LayoutParams) countdownText.getLayoutParams();
                lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                countdownText.setLayoutParams(lp);
            }

            // 自动关闭
            if (autoCloseSeconds > 0) {
                // This uses the seconds still remaining, so a rebuild during the countdown shows
                // the value left, not the starting one.
                countdownText.setText(autoCloseSeconds + "");
                countdownText.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
            } else {
                countdownText.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
            }

        } catch (Throwable t) {
            AdLog.logErrorIfEnabled(t.getMessage());
            TrackingHelper.build().error("UPInnerInterstitialAdActivity layout: " + t.getMessage());
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == Helper.getResId(this, "id", "ad_inner_close")) {
            // The close button reports dismissal before finishing the activity.
            if (listener != null)
                listener.onDismissed();
            finish();
        }
        if (id == Helper.getResId(this, "id", "ad_inner_play") // 点下载
                || id == Helper.getResId(this, "id", "ad_inner_image")) {  // 点广告
            // Without an offer no URL is opened, but onClicked below still fires.
            if (offer != null) {
                // Opens the offer's click URL, if an app can; the click is reported to its tracker
                // only when one is set.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(offer.clickUrl));
                    startActivity(intent);
                } catch (Throwable t) {
                }
                if (offer.clickTrackUrl != null)
                    HttpRequest.reportAdClick(offer.clickTrackUrl);
            }
            if (listener != null)
                listener.onClicked();

            try {
                // The click event is logged with the placement and the offer's package; any
                // failure while building or sending it is ignored.
                HashMap<String, String> params = new HashMap<>();
                if (affJson != null) {
                    params.put("__aff_info", URLEncoder.encode(affJson, "UTF-8"));
                }
                params.put("__ad_id", placement);
                params.put("__click_pkg", offer.packageName);
                TrackingHelper.build().setKey("_NEW_INNER_CLICK").addParams(params).log();
            } catch (Throwable t) {
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinding reassigns the view fields, so a pending countdown tick updates the new views,
        // and the close side and visibility are applied again.
        bindViews();
    }

    @Override
    public void onBackPressed() {
        // During the countdown the back key does nothing; afterwards dismissal is reported before
        // the default handling finishes the activity.
        if (countingDown)
            return;
        if (listener != null)
            listener.onDismissed();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

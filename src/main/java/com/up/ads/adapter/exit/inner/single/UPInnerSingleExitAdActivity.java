/*
 * Full-screen activity that shows the single exit ad whose registry key arrives in the "name"
 * extra. onCreate reads the extras, gets the listener, ad info and images from that
 * InnerSingleExitAd, builds the views, calls onDisplayed and logs a _NEW_INNER_SHOW tracking
 * event. Tapping the image sends click tracking, opens the click URL and logs _NEW_INNER_CLICK.
 * The more button opens UPAppsAdsActivity, and the yes and cancel buttons call onExit or onCancel
 * and close the screen. onDestroy calls onClosed, so closing with a button or with back gives two
 * callbacks: onExit or onCancel, then onClosed.
 */
package com.up.ads.adapter.exit.inner.single;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.exit.inner.InnerExitAdListener;
import com.up.ads.adapter.exit.inner.UPAppsAdsActivity;
import com.up.ads.request.HttpRequest;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.DeviceInfoHelper;
import com.up.ads.tool.Helper;
import com.up.ads.tool.TrackingHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UPInnerSingleExitAdActivity extends Activity implements View.OnClickListener {
    private InnerSingleExitAd ad;
    private InnerExitAdListener listener;
    private AdInfo adInfo;
    private ImageView adImage;
    private Button moreButton;
    private Button yesButton;
    private Button cancelButton;
    private boolean showMore;
    private String affJson;
    private String placement;
    private String requestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView in initViews, so the layout is drawn without the status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            String name = getIntent().getStringExtra("name");
            showMore = getIntent().getBooleanExtra("showMore", false);
            affJson = getIntent().getStringExtra("affJson");
            placement = getIntent().getStringExtra("placement");
            requestId = getIntent().getStringExtra("requestId");
            AdLog.logInfoIfEnabled("退出大图广告，是否显示更多按钮：" + showMore);
            // If no instance is found, ad and adInfo stay null; initViews and the tracking block
            // then throw, and each catch finishes the activity.
            ad = InnerSingleExitAd.getInstance(name);
            if (ad != null) {
                listener = ad.getListener();
                adInfo = ad.getAdInfo();
            }
            initViews();
            if (listener != null) {
                listener.onDisplayed();
            }

            // 打点
            JSONArray offerArray = new JSONArray();
            JSONObject offerJson = new JSONObject();
            offerJson.put("__show_pkg", adInfo.packageName);
            // The order is fixed at 1 because this screen shows exactly one offer.
            offerJson.put("__show_order", 1);
            offerArray.put(offerJson);
            Map<String, Object> params = new HashMap<>();
            if (affJson != null) {
                // The aff JSON is URL-encoded as UTF-8 before it goes into the tracking
                // parameters; the key is left out when there is no aff JSON.
                params.put("__aff_info", URLEncoder.encode(affJson, "UTF-8"));
            }
            params.put("__ad_id", placement);
            params.put("__show_offer", offerArray.toString());
            params.put("__req_id", requestId);
            TrackingHelper.build().setKey("_NEW_INNER_SHOW").addParams(params).log();

        } catch (Throwable t) {
            AdLog.logErrorIfEnabled(t.getMessage());
            TrackingHelper.build().error("UPInnerSingleExitAdActivity onCreate: " + t.getMessage());
            finish();
        }
    }

    private void initViews() {
        try {
            // Layout and view ids are found by name through Helper.getResId, so the resource names
            // here must match the layout file.
            setContentView(Helper.getResId(this, "layout", "ad_activity_exit_single"));
            adImage = (ImageView) findViewById(Helper.getResId(this, "id", "ad_inner_exit_single_image"));
            moreButton = (Button) findViewById(Helper.getResId(this, "id", "ad_inner_exit_single_button_more"));
            yesButton = (Button) findViewById(Helper.getResId(this, "id", "ad_inner_exit_single_button_yes"));
            cancelButton = (Button) findViewById(Helper.getResId(this, "id", "ad_inner_exit_single_button_cancel"));
            adImage.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            yesButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            // An orientation of "l" selects the horizontal image; any other value selects the
            // vertical one.
            if (DeviceInfoHelper.getOrientation(this).equals("l")) {
                adImage.setImageBitmap(ad.getHorizontalBitmap());
            } else {
                adImage.setImageBitmap(ad.getVerticalBitmap());
            }

            if (showMore) {
                moreButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so the other buttons keep
                // their positions.
                moreButton.setVisibility(View.INVISIBLE);
            }

        } catch (Throwable t) {
            AdLog.logErrorIfEnabled(t.getMessage());
            TrackingHelper.build().error("UPInnerSingleExitAdActivity layout: " + t.getMessage());
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name on every click and compared in turn; a view matching none of
        // the four does nothing.
        if (view.getId() == Helper.getResId(this, "id", "ad_inner_exit_single_image")) {
            // Click tracking is sent before the URL is opened, so it still goes out when opening
            // fails.
            HttpRequest.reportAdClick(adInfo.clickTrackUrl);
            // A missing clickUrl or one that no app can handle is logged and the click still
            // counts; the click tracking above has already been sent by then.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.clickUrl)));
            } catch (Throwable t) {
                AdLog.logErrorIfEnabled(t.getMessage());
                TrackingHelper.build().error("UPInnerSingleExitAdActivity click: " + t.getMessage());
            }
            if (listener != null) {
                listener.onClicked();
            }
            //打点
            try {
                Map<String, Object> params = new HashMap<>();
                if (affJson != null) {
                    params.put("__aff_info", URLEncoder.encode(affJson, "UTF-8"));
                }
                params.put("__ad_id", placement);
                params.put("__click_pkg", adInfo.packageName);
                params.put("__req_id", requestId);
                TrackingHelper.build().setKey("_NEW_INNER_CLICK").addParams(params).log();
            } catch (Throwable t) {
                // do nothing
            }
        } else if (view.getId() == Helper.getResId(this, "id", "ad_inner_exit_single_button_more")) {
            // The more screen opens on top without finishing this one, so the user can come back
            // to the exit ad.
            startActivity(new Intent(this, UPAppsAdsActivity.class));
            if (listener != null) {
                listener.onClickMore();
            }
        } else if (view.getId() == Helper.getResId(this, "id", "ad_inner_exit_single_button_yes")) {
            if (listener != null) {
                listener.onExit();
            }
            // The exit choice only notifies the listener; leaving the app is up to the listener.
            finish();
        } else if (view.getId() == Helper.getResId(this, "id", "ad_inner_exit_single_button_cancel")) {
            if (listener != null) {
                listener.onCancel();
            }
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the layout, listeners and image so the picture matches the new orientation;
        // onDisplayed and tracking are not repeated.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            // Runs on every destroy, after any onExit or onCancel sent by the buttons or back.
            listener.onClosed();
        }
    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            // Back counts as a cancel, the same as the cancel button.
            listener.onCancel();
        }
        super.onBackPressed();
    }
}

/*
 * Full-screen list exit screen started by InnerListExitAd.show. onCreate reads the instance name
 * and display options from the intent extras and looks up the loader by name to borrow its ads,
 * icon bitmaps and listener. It then binds the views, reports onDisplayed and sends a show
 * tracking event recording each package with its 1-based order. The more button opens
 * UPAppsAdsActivity and reports onClickMore, yes reports onExit, and cancel, close and back report
 * onCancel. onClosed fires from onDestroy however the screen ends.
 */
package com.up.ads.adapter.exit.inner.list;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.exit.inner.InnerExitAdListener;
import com.up.ads.adapter.exit.inner.UPAppsAdsActivity;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;
import com.up.ads.tool.TrackingHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UPInnerListExitAdActivity extends Activity implements View.OnClickListener
{
	private ListView listView;
	private ImageView closeButton;
	private Button moreButton;
	private Button yesButton;
	private Button cancelButton;

	/**
	 * The default empty collections let the screen draw with no rows when the loader cannot be
	 * found.
	 */
	private ArrayList<AdInfo> ads = new ArrayList<>();
	private Map<String, Bitmap> bitmaps = new HashMap<>();
	private InnerExitAdListener listener;
	
	private InnerListExitAd adLoader;

	private String affJson;
	private boolean showMore;
	private String placement;
	private String requestId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try
        {
	        String instanceName = getIntent().getStringExtra("name");
			showMore = getIntent().getBooleanExtra("showMore", false);
			affJson = getIntent().getStringExtra("affJson");
			placement = getIntent().getStringExtra("placement");
			requestId = getIntent().getStringExtra("requestId");
			AdLog.logInfoIfEnabled("\u9000\u51fa\u5217\u8868\u5e7f\u544a\uff0c\u662f\u5426\u663e\u793a\u66f4\u591a\u6309\u94ae\uff1a" + showMore);
	        // A missing or collected loader leaves ads empty and listener null, so the screen
	        // still shows but no events reach the adapter.
	        adLoader = InnerListExitAd.findInstance(instanceName);
			// 从广告加载器中读取广告信息
	        if (adLoader != null) {
                this.listener = adLoader.getListener();
                this.ads = adLoader.getAds();
                this.bitmaps = adLoader.getBitmaps();
            }

			bindViews();

			if (this.listener != null) {
				this.listener.onDisplayed();
			}

			// 对本次上报的广告排序顺序进行记录
			JSONArray offerArray = new JSONArray();
			for (int i = 0; i < ads.size(); i++) {
				AdInfo adInfo = ads.get(i);
				JSONObject offerJson = new JSONObject();
				offerJson.put("__show_pkg", adInfo.packageName);
				offerJson.put("__show_order", i + 1);

				offerArray.put(offerJson);
			}

			AdLog.logInfoIfEnabled("\u9000\u51fa\u5217\u8868\u5e7f\u544a\uff0c\u663e\u793a\u7684\u5e7f\u544a\u987a\u5e8f\uff1a" + offerArray);

			Map<String, Object> dataMap = new HashMap<>();
			if (affJson != null){
				dataMap.put("__aff_info", URLEncoder.encode(affJson, "UTF-8"));
			}
			dataMap.put("__ad_id", placement);
			dataMap.put("__show_offer", offerArray.toString());
			dataMap.put("__req_id", requestId);

			TrackingHelper.build().setKey("_NEW_INNER_SHOW").addParams(dataMap).log();
		}
		catch (Throwable e)
		{
			AdLog.logErrorIfEnabled(e.getMessage());
			TrackingHelper.build().error("UPInnerListExitAdActivity onCreate: " + e.getMessage());
			// Any failure while reading extras, binding or tracking closes the screen; onDestroy
			// then still reports onClosed to a listener found before the failure.
			finish();
		}
	}
	
	/**
	 * Called from onCreate and again after each configuration change, so it sets the content view
	 * afresh and rebuilds the adapter over the same ads and bitmaps.
	 */
	private void bindViews()
	{
		try
		{
			setContentView(Helper.getResId(this, "layout", "ad_activity_exit_list"));

			closeButton = (ImageView) findViewById(Helper.getResId(this, "id", "ad_inner_exit_list_close"));
			listView = (ListView) findViewById(Helper.getResId(this, "id", "ad_inner_exit_list_list"));
			moreButton = (Button) findViewById(Helper.getResId(this, "id", "ad_inner_exit_list_button_more"));
			yesButton = (Button) findViewById(Helper.getResId(this, "id", "ad_inner_exit_list_button_yes"));
			cancelButton = (Button) findViewById(Helper.getResId(this, "id", "ad_inner_exit_list_button_cancel"));

			closeButton.setOnClickListener(this);
			moreButton.setOnClickListener(this);
			yesButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);

			InnerListExitItemAdapter adapter = new InnerListExitItemAdapter(this, ads);
			adapter.setBitmaps(bitmaps);
			adapter.setListener(listener);
			adapter.setAffJson(affJson);
			adapter.setPlacement(placement);

			listView.setAdapter(adapter);

			if (showMore) {
				moreButton.setVisibility(View.VISIBLE);
			} else {
				moreButton.setVisibility(View.INVISIBLE);
			}
		}
		catch (Throwable e)
		{
			AdLog.logErrorIfEnabled(e.getMessage());
			TrackingHelper.build().error("UPInnerListExitAdActivity layout: " + e.getMessage());
			finish();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Ids are compared by resource name on each click; the close icon and the cancel button
		// share one branch.
		if (v.getId() == Helper.getResId(this, "id", "ad_inner_exit_list_button_more"))
		{
			// The list screen stays open under the more-apps page, so going back returns to it.
			startActivity(new Intent(UPInnerListExitAdActivity.this, UPAppsAdsActivity.class));
			
			if (listener != null) {
				listener.onClickMore();
			}
		}
		else if (v.getId() == Helper.getResId(this, "id", "ad_inner_exit_list_button_yes"))
		{
			if (listener != null)  {
				listener.onExit();
			}
			
			// The listener hears onExit before finish; onClosed follows from onDestroy.
			finish();		
		}
		else if (v.getId() == Helper.getResId(this, "id", "ad_inner_exit_list_button_cancel") || v.getId() == Helper.getResId(this, "id", "ad_inner_exit_list_close"))
		{	
			if (listener != null) {
				listener.onCancel();
			}
			
			finish();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Rebinding replaces the layout for the new configuration. This runs only for changes the
		// activity is declared to handle itself.
		bindViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (listener != null) {
			listener.onClosed();
		}
	}

	@Override
	public void onBackPressed()
	{
		if (listener != null)  {
			listener.onCancel();
		}

		// Back reports onCancel before the default handling finishes the activity, the same as the
		// cancel button.
		super.onBackPressed();
	}
}

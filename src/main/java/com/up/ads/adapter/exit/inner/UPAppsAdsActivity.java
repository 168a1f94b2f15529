/*
 * Shows a full-screen portrait web page that lists more apps; the list exit screen's more button
 * opens it. onCreate inflates the layout by resource name, sets the title and wires the close
 * button. It then loads the more_list URL from AdState with tracking parameters appended. A
 * WebViewClient keeps navigation inside the WebView, sends market: links to a store app or to the
 * Play Store web page, and shows a progress dialog while each page loads. Any failure during setup
 * is logged, reported to tracking and closes the activity.
 */
package com.up.ads.adapter.exit.inner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.up.ads.manager.a.AdState;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;
import com.up.ads.tool.TrackingHelper;
import com.up.ads.tool.http.UrlQuery;

import java.util.HashMap;

/**
 * 更多应用
 */
public class UPAppsAdsActivity extends Activity
{
	ImageView closeButton;
	TextView titleView;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			// The layout and view ids are looked up by name through Helper.getResId rather than
			// through R constants.
			setContentView(Helper.getResId(this, "layout", "ad_activity_apps_ads"));
			progressDialog = new ProgressDialog(this);

			WebView webView  = (WebView) findViewById(Helper.getResId(this, "id", "ad_apps_ads_webview"));
			closeButton = (ImageView) findViewById(Helper.getResId(this, "id", "ad_apps_ads_close"));
			titleView = (TextView) findViewById(Helper.getResId(this, "id", "ad_apps_ads_title"));
			String title = getResources().getString(Helper.getResId(this, "string", "ad_apps_title"));

			// A non-empty more_list title from the config replaces the default title string.
			if (!TextUtils.isEmpty(AdState.getInstance().getMoreListTitle())) {
				title = AdState.getInstance().getMoreListTitle();
			}

			titleView.setText(title);
			
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UPAppsAdsActivity.this.finish();
				}
			});

			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new ActivityBridge(), "activity");
			webView.setWebViewClient(new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					if (url.startsWith("market:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));

						if (intent.resolveActivity(getPackageManager()) != null) {
							UPAppsAdsActivity.this.startActivity(intent);
						} else {
							// 没有应用商店时，用网页版商店打开
							String storePath = url.substring("market://".length());
							String playUrl = "https://play.google.com/store/apps/" + storePath;
							view.loadUrl(playUrl);
						}

						return true;
					} else {
						// Other URLs load in this WebView instead of going to an external browser;
						// returning true stops the default handling.
						view.loadUrl(url);
					}

					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// The dialog is shown on every page start, including links followed inside the
					// view, and dismissed when the page finishes.
					progressDialog.show();
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					progressDialog.dismiss();
				}
			});

			HashMap<String, Object> map = new HashMap<>();
			// The query carries every entry of TrackingHelper.CONFIG_MAP plus the config version
			// under __config_ver.
			map.putAll(TrackingHelper.CONFIG_MAP);
			map.put("__config_ver", AdState.getInstance().getConfigVersion());

			UrlQuery urlQuery = new UrlQuery().addParams(map);
			// The page URL is built from the more_list url with the tracking map added as query
			// parameters.
			String url = urlQuery.appendToUrl(AdState.getInstance().getMoreListUrl());

			webView.loadUrl(url);
		}
		catch (Throwable e)
		{
			AdLog.logErrorIfEnabled(e.getMessage());
			TrackingHelper.build().error("UPAppsAdsActivity onCreate: " + e.getMessage());
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// A page still loading when the activity closes leaves the dialog showing.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	private final class ActivityBridge {
	}
}

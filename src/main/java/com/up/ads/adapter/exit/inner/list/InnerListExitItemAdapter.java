/*
 * Feeds the ListView on the list exit screen, one row per AdInfo with title, description, icon and
 * a button. Rows are recycled through a view holder stored as the view's tag. The button reports
 * the click tracking URL, opens the ad's click URL with a VIEW intent, calls the shared
 * InnerExitAdListener's onClicked, and logs a tracking event with the placement, the package and
 * the encoded aff JSON. setBitmaps has to be called before rows are drawn, because getView reads
 * the map for every row.
 */
package com.up.ads.adapter.exit.inner.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.exit.inner.InnerExitAdListener;
import com.up.ads.request.HttpRequest;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;
import com.up.ads.tool.TrackingHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InnerListExitItemAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The list is held by reference and not copied, so getCount and getView reflect later changes
	 * to the caller's list.
	 */
	private List<AdInfo> ads;
	private Map<String, Bitmap> bitmaps;
	private InnerExitAdListener listener;
	
	private String affJson;
	private String placement;

	public InnerListExitItemAdapter(Context context, List<AdInfo> ads)
	{
		this.inflater = LayoutInflater.from(context);
		this.ads = ads;
		this.context = context;
	}
	
	public void setBitmaps(Map<String, Bitmap> bitmaps)
	{
		this.bitmaps = bitmaps;
	}
	
	public void setListener(InnerExitAdListener listener)
	{
		this.listener = listener;
	}
	
	public void setAffJson(String affJson)
	{
		this.affJson = affJson;
	}
	
	public void setPlacement(String placement)
	{
		this.placement = placement;
	}

	@Override
	public int getCount()
	{
		return ads.size();
	}

	@Override
	public Object getItem(int position)
	{
		return ads.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		try
		{
			ListItemViewHolder holder;
			if (convertView == null)
			{
				// The row layout and child ids are resolved by resource name through
				// Helper.getResId, once per newly inflated row.
				convertView = inflater.inflate(Helper.getResId(context, "layout", "ad_activity_exit_list_item"), null);
				holder = new ListItemViewHolder();
				holder.title = (TextView) convertView.findViewById(Helper.getResId(context, "id", "ad_inner_exit_list_item_title"));
				holder.description = (TextView) convertView.findViewById(Helper.getResId(context, "id", "ad_inner_exit_list_item_desc"));
				holder.button = (Button) convertView.findViewById(Helper.getResId(context, "id", "ad_inner_exit_list_item_free"));
				holder.icon = (ImageView) convertView.findViewById(Helper.getResId(context, "id", "ad_inner_exit_list_item_icon"));
				convertView.setTag(holder);
			}
			else
			{
				holder = (ListItemViewHolder) convertView.getTag();
			}
			
			final AdInfo adInfo = ads.get(position);
			holder.title.setText(adInfo.title);
			holder.description.setText(adInfo.description);
			// The click listener is replaced on every bind, so a recycled row always acts on the
			// ad now at its position.
			holder.button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{		
					// The click is reported and the target opened before the listener and tracking
					// run; a target that no app can open is logged and the click still counts.
					HttpRequest.reportAdClick(adInfo.clickTrackUrl);
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.clickUrl)));
					} catch (Throwable e) {
						AdLog.logErrorIfEnabled(e.getMessage());
						TrackingHelper.build().error("InnerListExitItemAdapter click: " + e.getMessage());
					}
					
					if (listener != null)  {
						listener.onClicked();
					}

					try {
						// The log and tracking use position + 1, so the first row is order 1.
						AdLog.logInfoIfEnabled("\u9000\u51fa\u5217\u8868\u5e7f\u544a\uff0c\u88ab\u70b9\u51fb\u7684\u5e7f\u544a\uff0cpackage: " + adInfo.packageName + " order: " + (position + 1));

						Map<String, Object> dataMap = new HashMap<>();
						if (affJson != null){
							// The aff JSON is URL-encoded as UTF-8 and left out when null; __ad_id
							// carries the placement even when it is null.
							dataMap.put("__aff_info", URLEncoder.encode(affJson, "UTF-8"));
						}

						dataMap.put("__ad_id", placement);
						dataMap.put("__click_pkg", adInfo.packageName);

						// Any failure while building or sending this event is swallowed, so
						// tracking problems do not affect the click that already happened.
						TrackingHelper.build().setKey("_NEW_INNER_CLICK").addParams(dataMap).log();
					} catch (Throwable ignored) {

					}
				}
			});
			// An ad id with no bitmap gets a null image. A null bitmaps map throws here; the
			// exception is logged and the partly bound row is still returned.
			holder.icon.setImageBitmap(bitmaps.get(adInfo.adId));
		}
		catch (Throwable e)
		{
			AdLog.logErrorIfEnabled(e.getMessage());
			TrackingHelper.build().error("InnerListExitItemAdapter getView: " + e.getMessage());
		}
		
		return convertView;
	}
}

/*
 * Maps a platform name string to the shared exit adapter singleton for the inner single or inner
 * list exit ad. Any other name yields null, so callers must check the result.
 */
package com.up.ads.adapter.exit;

import android.content.Context;

import com.up.ads.adapter.AbstractAdAdapter;
import com.up.ads.adapter.common.AdAdapterFactory;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.adapter.exit.impl.InnerListExitAdapter;
import com.up.ads.adapter.exit.impl.InnerSingleExitAdapter;

/**
 * 创建平台适配器的工厂类
 */
public class ExitAdapterFactory extends AdAdapterFactory
{
	@Override
	public AbstractAdAdapter createAdapter(Context context, String type) 
	{
		// type must be non-null, because equals is called on it.
		if (type.equals(AdPlatform.EXIT_INNER_SINGLE.getPlatformName())) 
		{
			return InnerSingleExitAdapter.getInstance();
		} 
		
		if (type.equals(AdPlatform.EXIT_INNER_LIST.getPlatformName())) 
		{
			return InnerListExitAdapter.getInstance();
		} 
		
		return null;
	}
}

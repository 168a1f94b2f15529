// Stand-in for the DU Ad Platform SDK (DAP): only the members the adapters call.
package com.duapps.ad.video;

import android.content.Context;

public class DuVideoAdSDK {
    public static void init(Context context, String config) {
    }
}

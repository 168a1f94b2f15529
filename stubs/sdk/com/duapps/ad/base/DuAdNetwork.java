// Stand-in for the DU Ad Platform SDK (DAP): only the members the adapters call.
package com.duapps.ad.base;

import android.content.Context;

public class DuAdNetwork {
    public static void init(Context context, String config) {
    }
}

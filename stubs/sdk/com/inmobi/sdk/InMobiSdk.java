// Stand-in for the InMobi SDK (a small surface of its own): only the members the adapters call.
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {
    private static String accountId;

    public static void init(Context context, String account) {
        accountId = account;
    }

    public static String getAccountId() {
        return accountId;
    }
}

package com.up.ads.wrapper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.up.ads.R;
import com.up.ads.UPAdsSdk;
import com.up.ads.tool.Helper;
import com.up.ads.tool.SpHelper;

/**
 * Shows the privacy consent prompt as a non-cancelable dialog; the activity finishes only after
 * one of the two buttons is pressed.
 */
public class UPAccessPrivacyInfoNotifyActivity extends Activity {
    /**
     * Static, so the callback survives until this activity finishes, also across a rotation; it is
     * cleared in onDestroy and must be set again before each launch.
     */
    private static UPAdsSdk.UPAccessPrivacyInfoStatusCallBack statusCallBack;
    private AlertDialog dialog;

    public static void setStatusCallBack(UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callBack){
        statusCallBack = callBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored message takes precedence; the bundled string resource is the fallback when
        // nothing is stored or it is empty.
        String message = SpHelper.getString(getApplicationContext(),"key_gdpr_message");
        if(TextUtils.isEmpty(message)){
            message = getString(Helper.getResId(this,"string","ad_gdpr_message"));
        }

        int theme = R.style.UpAlertDialogStyle;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // platform dialog theme resource id
            theme = android.R.style.Theme_Material_Light_Dialog_Alert;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, theme);
        builder.setMessage(message);
        // Not cancelable, so back or an outside tap cannot dismiss without a choice; the activity
        // would otherwise stay open with no callback.
        builder.setCancelable(false);
        // Each button reports its choice before finishing, so the callback runs while the static
        // reference is still set.
        builder.setNegativeButton(getString(Helper.getResId(this,"string","ad_gdpr_define")), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if(statusCallBack != null){
                    statusCallBack.onAccessPrivacyInfoDefined();
                }
                finish();
            }
        });
        builder.setPositiveButton(getString(Helper.getResId(this,"string","ad_gdpr_accept")), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if(statusCallBack != null){
                    statusCallBack.onAccessPrivacyInfoAccepted();
                }
                finish();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialog.dismiss();
        // Cleared here so the static field does not keep the caller's callback alive after the
        // prompt closes; a recreated activity (rotation) still needs it.
        if (isFinishing()) {
            statusCallBack = null;
        }
    }
}

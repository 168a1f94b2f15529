/*
 * Shows a plain dialog-style screen with a close tip and one OK button that finishes the activity.
 * The layout, both view ids and the tip text are found by name through Helper.getResId, not
 * through generated R fields.
 */
package com.up.ads.wrapper.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.up.ads.tool.Helper;

public class UPInterstitialDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Helper.getResId(this,"layout","ad_activity_dialog"));
        TextView msgTextView = findViewById(Helper.getResId(this,"id","ad_dialog_msg"));
        msgTextView.setText(getString(Helper.getResId(this,"string","ad_close_tip")));
        Button button = findViewById(Helper.getResId(this,"id","ad_dialog_ok"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

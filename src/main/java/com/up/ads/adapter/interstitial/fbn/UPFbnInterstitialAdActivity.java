/*
 * Full-screen activity that renders the native ad held by the FbnInterstitialAd whose key arrives
 * in the "name" extra. onCreate looks up that instance, takes its NativeAd and listener, and calls
 * bindViews. bindViews inflates the layout by resource name, fills in title, body, call-to-action
 * and images, and registers the clickable views with the SDK. Any failure during setup finishes
 * the activity before onDisplayed fires. Dismissal is reported to the listener from the close
 * button and the back key.
 */
package com.up.ads.adapter.interstitial.fbn;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;
import com.up.ads.tool.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

public class UPFbnInterstitialAdActivity extends Activity implements View.OnClickListener {

    private RelativeLayout container;
    private ImageView mainImage;
    private ImageView iconImage;
    private TextView titleText;
    private TextView descText;
    private Button ctaButton;
    private ImageView closeButton;

    private int creativeType;
    private NativeAd nativeAd;
    private FbnInterstitialAdListener listener;
    private FbnInterstitialAd adInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            // Without the Audience Network classes nothing can be rendered, so the activity closes
            // at once with no listener call.
            if (!Helper.hasClass("com.facebook.ads.AdListener")) {
                finish();
                return;
            }

            String name = getIntent().getStringExtra("name");
            // Defaults to 0 when the extra is absent, which leaves only the call-to-action button
            // in the clickable list.
            creativeType = getIntent().getIntExtra("ctype", 0);

            // Fetch Nativead and Listener
            adInstance = FbnInterstitialAd.getInstance(name);
            if (adInstance != null) {
                nativeAd = adInstance.getNativeAd();
                listener = adInstance.getListener();
            }

            // Runs even with a null nativeAd; the resulting exception is caught inside bindViews,
            // which then finishes the activity, and no display is reported.
            bindViews();
            if (isFinishing())
                return;
            if (listener != null)
                listener.onDisplayed();
        } catch (Throwable t) {
            AdLog.logErrorIfEnabled(t.getMessage());
            TrackingHelper.build().error("UPFbnInterstitialAdActivity onCreate: " + t.getMessage());
            finish();
        }
    }

    private void bindViews() {
        try {
            // Layout and ids are resolved by name through Helper.getResId; a name that does not
            // resolve ends in the catch below, which finishes the activity.
            setContentView(Helper.getResId(this, "layout", "ad_activity_fbn"));
            container = findViewById(Helper.getResId(this, "id", "ad_fbn_container"));
            mainImage = findViewById(Helper.getResId(this, "id", "ad_fbn_image"));
            iconImage = findViewById(Helper.getResId(this, "id", "ad_fbn_ad_icon"));
            titleText = findViewById(Helper.getResId(this, "id", "ad_fbn_title"));
            descText = findViewById(Helper.getResId(this, "id", "ad_fbn_desc"));
            ctaButton = findViewById(Helper.getResId(this, "id", "ad_fbn_yes"));
            closeButton = findViewById(Helper.getResId(this, "id", "ad_fbn_close"));

            ctaButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);

            String strTitle = nativeAd.getAdTitle();
            String strDescription = nativeAd.getAdBody();
            String strTextCta = nativeAd.getAdCallToAction();

            NativeAd.Image imageIcon = nativeAd.getAdIcon();
            NativeAd.Image imageCover = nativeAd.getAdCoverImage();
            // The cover goes to the large image and the icon to the small one; the SDK helper
            // fetches each image and sets it on its view.
            NativeAd.downloadAndDisplayImage(imageCover, mainImage);
            NativeAd.downloadAndDisplayImage(imageIcon, iconImage);

            titleText.setText(strTitle);
            descText.setText(strDescription);
            ctaButton.setText(strTextCta);

            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(ctaButton);

            // creative type 2: the whole ad content is clickable
            if (creativeType == 2) {
                clickableViews.add(mainImage);
                clickableViews.add(iconImage);
                clickableViews.add(titleText);
                clickableViews.add(descText);
            }

            // The SDK handles clicks on the listed views, and these reach the listener through
            // onAdClicked in FbnInterstitialAd; the list holds one view for creative type 0 and
            // five for type 2.
            nativeAd.registerViewForInteraction(container, clickableViews);
        } catch (Throwable t) {
            AdLog.logErrorIfEnabled(t.getMessage());
            TrackingHelper.build().error("UPFbnInterstitialAdActivity layout: " + t.getMessage());
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding inflates a fresh layout and registers the ad again on the new views.
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Dismissal is reported before the default handling finishes the activity.
        if (listener != null)
            listener.onDismissed();

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the close id acts here; a call-to-action click matches nothing in this method.
        if (v.getId() == Helper.getResId(this, "id", "ad_fbn_close")) {
            if (listener != null)
                listener.onDismissed();

            finish();
        }
    }
}

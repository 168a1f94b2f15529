/*
 * Debug screen that inflates its layout and finds its views by resource names resolved at runtime.
 * It then fetches the app's review status on the HTTP thread pool and shows it as a coloured
 * label. The fetch runs off the main thread, so every change to the status view is posted back
 * with runOnUiThread. Pages are shown through a ViewPager whose adapter keeps titles and fragments
 * in two parallel lists filled by addPage.
 */
package com.up.ads.debug;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.up.ads.tool.Helper;
import com.up.ads.tool.http.HttpUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class DebugActivity extends FragmentActivity {

    ViewPager viewPager;
    TextView titleView;
    TextView statusView;

    DebugPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resources are looked up by type and name through Helper.getResId rather than R
        // constants, so the layout and the three ids must exist under exactly these names in the
        // host app.
        setContentView(Helper.getResId(this,"layout","ad_activity_debug"));
        titleView = findViewById(Helper.getResId(this,"id","ad_debug_title"));
        statusView = findViewById(Helper.getResId(this,"id","ad_debug_status"));
        viewPager = findViewById(Helper.getResId(this,"id","ad_debug_viewpager"));

        // Only queues work on the pool, so setting up the pager below is not held up by the
        // request.
        loadStatus();

        adapter = new DebugPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    protected void setTitleText(String text){
        titleView.setText(text);
    }

    private void setStatusVisibility(final int visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusView.setVisibility(visibility);
            }
        });
    }

    private void showStatus(final int color, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusView.setText(text);
                statusView.setTextColor(color);
            }
        });
    }

    private void loadStatus(){
        Helper.runInHttpThreadPool(new Runnable() {
            @Override
            public void run() {
                String url = "http://status.adsdk.example/app/status?package_name="+getPackageName()+"&platform=android";
                String response = HttpUtil.request(url,null);
                try {
                    // Every failure path hides the status view: an empty response, a code other
                    // than 200, an unknown status, or any exception. A missing data object makes
                    // data.optString throw, which lands in the catch.
                    if(TextUtils.isEmpty(response)){
                        setStatusVisibility(View.GONE);
                        return;
                    }
                    JSONObject json = new JSONObject(response);
                    if(json.optInt("code") != 200){
                        setStatusVisibility(View.GONE);
                        return;
                    }else{
                        setStatusVisibility(View.VISIBLE);
                    }
                    JSONObject data = json.optJSONObject("data");
                    String status = data.optString("status");
                    // Maps the three known status strings to a red, orange or green label; any
                    // other value, including the empty string optString returns for a missing key,
                    // hides the view.
                    if(status.equals("TEST")){
                        showStatus(DebugConstants.redColor(),"测试");
                    }else if(status.equals("PENDING")){
                        showStatus(DebugConstants.orangeColor(),"审核");
                    }else if(status.equals("APPROVED")){
                        showStatus(DebugConstants.greenColor(),"正式");
                    }else{
                        setStatusVisibility(View.GONE);
                    }
                } catch (Throwable e) {
                    setStatusVisibility(View.GONE);
                }
            }
        });
    }

    protected class DebugPagerAdapter extends FragmentPagerAdapter{

        /**
         * fragments and titles must stay the same length, since getItem and getPageTitle index
         * both with the same position; addPage appends to both together.
         */
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();

        public DebugPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addPage(String title, Fragment fragment){
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}

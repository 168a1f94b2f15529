/*
 * Covers the list exit screen. One test starts the SDK with exit_ads_type list, shows the exit ad,
 * clicks through the built screen and checks the app listener's events. The other loads
 * InnerListExitAd directly with AdState emptied and checks that it reports an error.
 */
package com.up.ads.wrapper.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.up.ads.UPExitAd;
import com.up.ads.adapter.exit.inner.list.InnerListExitAd;
import com.up.ads.adapter.exit.inner.list.UPInnerListExitAdActivity;
import com.up.ads.example.ExampleHost;
import com.up.ads.manager.a.AdState;
import com.up.ads.tool.Helper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InnerListExitTest {
    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void listExitShowsListNumberAdsAndYesExits() throws Exception {
        ExitTestSupport.Events events = new ExitTestSupport.Events();
        // Two house ads in the config, list_number 1.
        UPExitAd exitAd = ExitTestSupport.startReady(host, "list", 1, events);
        UPInnerListExitAdActivity screen = ExitTestSupport.show(exitAd, UPInnerListExitAdActivity.class).get();

        ListView list = screen.findViewById(Helper.getResId(screen, "id", "ad_inner_exit_list_list"));
        // The list holds list_number ads, not every house ad.
        assertEquals(1, list.getAdapter().getCount());
        // With no app that opens the ad's market URL, a tap still counts and does not crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.getAdapter().getView(0, null, list)
                .findViewById(Helper.getResId(screen, "id", "ad_inner_exit_list_item_free")).performClick();
        // Turned off again so later starts in this test are not checked.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        ExitTestSupport.click(screen, "ad_inner_exit_list_button_yes");
        // The item tap counts as a click even though its activity could not start.
        assertEquals(Arrays.asList("displayed", "clicked", "exit"), events.list);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void listExitWithoutHouseAdsReportsTheFailedLoad() {
        // What a start whose config lists no house ads leaves: no ad to pick.
        AdState.getInstance().setInnerAds(new ArrayList<>());
        // AdState is a singleton, so the list emptied above is what load sees.
        List<String> calls = new ArrayList<>();
        InnerListExitAd ad = new InnerListExitAd(RuntimeEnvironment.getApplication());
        ad.setCount(1);
        ad.setListener(ExitTestSupport.recorder(calls));
        ad.load();
        // No waiting: load must report onError before it returns, and the recorder logs only
        // method names.
        assertEquals(Arrays.asList("onError"), calls);
        assertFalse(ad.isReady());
    }
}

package com.up.ads.wrapper.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.up.ads.UPExitAd;
import com.up.ads.adapter.exit.inner.list.UPInnerListExitAdActivity;
import com.up.ads.example.ExampleHost;
import com.up.ads.tool.Helper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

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
        assertEquals(1, list.getAdapter().getCount());

        ExitTestSupport.click(screen, "ad_inner_exit_list_button_yes");
        assertEquals(Arrays.asList("displayed", "exit"), events.list);
        assertTrue(screen.isFinishing());
    }
}

/*
 * Hosts ServerFragment in a plain FragmentActivity and checks its open-server schedule against the
 * rig's server. The default tab lists servers opened up to today, while soon_text switches to
 * upcoming ones. A pull reloads the current tab, and scrolling to the end fetches pageSize more
 * rows. A pull is triggered by calling the listener the fragment registered on the
 * SwipeRefreshLayout, read by reflection.
 */
package com.u2.sdk.ui;

import static com.u2.sdk.SdkRig.await;
import static com.u2.sdk.SdkRig.click;
import static com.u2.sdk.SdkRig.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.u2.sdk.SdkRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The open-server schedule hosted in an Activity as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class ServerFragmentTest {

    /**
     * Builds the row view from the adapter and reads one TextView in it by id.
     */
    private static String text(ListView list, int row, String id) {
        return SdkRig.<TextView>view(list.getAdapter().getView(row, null, list), id).getText().toString();
    }

    /** A finished pull: the layout calls the listener the fragment set (its spinner animation does not run here). */
    private static void pull(FragmentActivity host) throws Exception {
        // mListener is SwipeRefreshLayout's private field, so this lookup depends on that field
        // name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view(host, "swipeRefreshLayout"))).onRefresh();
    }

    @Test
    public void theScheduleListsServersByTabReloadsOnPullAndEmptiesWhenUnreachable() throws Exception {
        SdkRig rig = SdkRig.up();
        rig.init();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ServerFragment()).commitNow();
        ListView list = view(host, "sever_list");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Four rows: three servers plus a last row whose item_server_li1 part is hidden. Dates in
        // yyyy-MM-dd form compare as strings in date order.
        await(() -> list.getAdapter().getCount() == 4);
        for (int row = 0; row < 3; row++) {
            assertTrue(text(list, row, "item_time_day").compareTo(today) <= 0);
        }
        assertEquals(View.GONE, view(list.getAdapter().getView(3, null, list), "item_server_li1").getVisibility());
        click(host.getWindow().getDecorView(), "soon_text");
        // After the tab switch the first row's date lies after today.
        await(() -> list.getAdapter().getCount() == 4 && text(list, 0, "item_time_day").compareTo(today) > 0);
        String upcoming = text(list, 0, "item_server_number");
        pull(host);
        await(() -> list.getAdapter().getCount() == 4);
        // A pull reloads the same tab, so the first upcoming server is unchanged.
        assertEquals(upcoming, text(list, 0, "item_server_number"));
        SdkRig.server.stop();
        // With the server stopped and the static reference cleared, a pull leaves a single row.
        SdkRig.server = null;
        pull(host);
        await(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void pagesLoadOneAtATimeAndTheOtherTabsLateReplyIsDropped() throws Exception {
        SdkRig rig = SdkRig.up();
        rig.init();
        // pageSize 1 makes each load return one row, so every scroll to the end asks for the next
        // page.
        SdkRig.server.pageSize = 1;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ServerFragment()).commitNow();
        ListView list = view(host, "sever_list");
        await(() -> list.getAdapter().getCount() == 1);
        SdkRig.scrollToEnd(list);
        // Switching tabs empties the list at once. The first tab's page, requested by the scroll
        // above, must not show up later.
        view(host, "soon_text").performClick();
        assertEquals(0, list.getCount());
        await(() -> list.getAdapter().getCount() == 1);
        SdkRig.scrollToEnd(list);
        // Two scrolls before the reply still give only two rows.
        SdkRig.scrollToEnd(list);
        await(() -> list.getAdapter().getCount() == 2);
        SdkRig.scrollToEnd(list);
        await(() -> list.getAdapter().getCount() == 4);
        for (int row = 0; row < 3; row++) {
            // Rows 0 to 2 read S4服 to S6服; for example row 0 gives "S" + (4 + 0) + "服".
            assertEquals("S" + (4 + row) + "服", text(list, row, "item_server_number"));
        }
    }
}

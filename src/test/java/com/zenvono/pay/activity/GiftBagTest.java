/*
 * Tests the gift bag screen's paged list. Gifts are added on SdkServer, then GameGiftBagActivity
 * loads pages into an XListView as it scrolls. The tests check the header counts, icon loading,
 * paging to the end, receiving a gift's code, duplicate loads of one page, and the empty and
 * offline first-page texts with tap-to-retry. The bag field is set by open() and used by text() to
 * resolve ids, so open() must run before text().
 */
package com.zenvono.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melvovio.zombie.AppTestBase;
import com.zenvono.commonapi.net.UrlBuilder;
import com.zenvono.pay.entity.GiftItem;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.utils.StatisticsTest;
import com.zenvono.pay.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;

import server.SdkServer;

public class GiftBagTest extends AppTestBase {
    private GameGiftBagActivity bag;

    /** Adds gifts on the server, then opens the gift bag. */
    private XListView open(int gifts) {
        for (int i = 1; i <= gifts; i++) {
            server.addGift("g" + i, "c" + i, "CODE" + i);
        }
        bag = Robolectric.buildActivity(GameGiftBagActivity.class).setup().get();
        return bag.findViewById(ResourceUtil.getId(bag, "anfan_list"));
    }

    private String text(View parent, String name) {
        View v = parent.findViewById(ResourceUtil.getId(bag, name));
        // An id may name a container, in which case its second child holds the text.
        return ((TextView) (v instanceof TextView ? v : ((ViewGroup) v).getChildAt(1))).getText().toString();
    }

    /** Scrolls down, loading pages, until the footer says there are no more. */
    private static void scrollToEnd(XListView list) {
        // Each poll scrolls 300 px before waitFor pumps the looper, which triggers the next page
        // load until the footer reaches STATE_NO_MORE or five seconds pass.
        waitFor(() -> {
            list.scrollListBy(300);
            return list.getFooterView().getState() == XListView.XListViewFooter.STATE_NO_MORE;
        });
    }

    @Test
    public void pagesToTheEndAndReceivesAGift() throws Exception {
        StatisticsTest.logIn(server);
        XListView list = open(12);
        // getCount is one more than the gifts loaded (12 gifts end at 13, 10 at 11), so a count of
        // 6 means the first page holds five gifts.
        waitFor(() -> list.getCount() == 6);
        View top = bag.getWindow().getDecorView();
        assertEquals("Game|Added today: 12|Gifts in total: 12",
                text(top, "tv_name") + "|" + text(top, "tv_update") + "|" + text(top, "tv_total"));
        ImageView icon = bag.findViewById(ResourceUtil.getId(bag, "icon"));
        waitFor(() -> icon.getDrawable() != null);
        scrollToEnd(list);
        assertEquals(13, list.getCount());
        ListAdapter rows = list.getAdapter();
        // Row 0 is bound afresh and its button is clicked, which asks the server for gift g1's
        // code.
        rows.getView(0, null, list).findViewById(ResourceUtil.getId(bag, "bt_receive")).performClick();
        waitFor(() -> ((GiftItem) rows.getItem(0)).received);
        View row = rows.getView(0, null, list);
        // After receiving, the button reads "Received" and the content shows the gift text with
        // its code on a new line.
        assertEquals("Received|c1\nCode: CODE1", text(row, "bt_receive") + "|" + text(row, "tv_gift_content"));
    }

    @Test
    public void twoLoadsOfOnePageKeepEachGiftOnce() {
        XListView list = open(10);
        waitFor(() -> list.getCount() == 6);
        // Two load requests for the same page must not add its gifts twice: 10 gifts still end at
        // 11 rows.
        bag.onLoadMore();
        bag.onLoadMore();
        scrollToEnd(list);
        assertEquals(11, list.getCount());
    }

    @Test
    public void emptyAndOfflineFirstPages() {
        open(0);
        // With no gifts the first page shows the empty text instead of rows.
        waitFor(() -> "No Gift bag yet".equals(text(bag.getWindow().getDecorView(), "empty_view")));
        // A server that is started and then stopped leaves a base URL whose port has no listener,
        // so requests fail.
        SdkServer gone = new SdkServer().start(0);
        UrlBuilder.setBaseUrl(gone.getBaseUrl());
        gone.stop();
        ConnectivityManager cm = main.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        ShadowConnectivityManager net = shadowOf(cm);
        // With no active network, the first page shows the retry text instead of loading.
        net.setActiveNetworkInfo(null);
        XListView list = open(5);
        View top = bag.getWindow().getDecorView();
        waitFor(() -> "No network. Tap to retry".equals(text(top, "empty_view")));
        // The network and the real URL are restored before the tap, so the retry's first page
        // loads normally.
        net.setActiveNetworkInfo(online);
        UrlBuilder.setBaseUrl(server.getBaseUrl());
        top.findViewById(ResourceUtil.getId(bag, "empty_view")).performClick();
        waitFor(() -> list.getCount() == 6);
    }
}

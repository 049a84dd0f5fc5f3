/*
 * Adds a non-selectable footer that drives paging. Scrolling to the end, or tapping the footer,
 * calls startLoadMore, which puts the footer into loading and calls the listener. The caller ends
 * the load with stopLoadMore, or sets error or no-more through getFooterView. The footer state is
 * what keeps a second load from starting while one runs.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.pay.utils.ResourceUtil;

/**
 * A ListView that loads more rows: its footer asks {@link IXListViewListener#onLoadMore()} when
 * the last row comes into view or when the footer is tapped (after an error), while loading more
 * is enabled and no load is running.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final XListViewFooter footerView;
    private IXListViewListener listener;
    /**
     * Loading more is on by default; when it is off, neither scrolling nor a tap starts a load.
     */
    private boolean pullLoadEnable = true;
    private boolean pullRefreshEnable;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new XListViewFooter(context);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps in the normal or error state start a load. A tap while loading is filtered
                // out by startLoadMore, and a tap on no-more is ignored here.
                if (footerView.getState() != XListViewFooter.STATE_NO_MORE) {
                    startLoadMore();
                }
            }
        });
        // Added as not selectable, so the list does not treat the footer as an item; its own click
        // listener still fires.
        addFooterView(footerView, null, false);
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    /** Pull-to-refresh is not offered; the flag is only kept. */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public XListViewFooter getFooterView() {
        return footerView;
    }

    /** Ends a running load: the footer goes back to normal. */
    public void stopLoadMore() {
        // Only a running load is reset; an error or no-more state set by the caller stays in
        // place.
        if (footerView.getState() == XListViewFooter.STATE_LOADING) {
            footerView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    private void startLoadMore() {
        // Because of the loading check, a second trigger during a load does nothing, so onLoadMore
        // is not called twice.
        if (pullLoadEnable && listener != null && footerView.getState() != XListViewFooter.STATE_LOADING) {
            footerView.setState(XListViewFooter.STATE_LOADING);
            listener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer is the last item; only rows that hold data count.
        if (totalItemCount > getFooterViewsCount() && firstVisibleItem + visibleItemCount >= totalItemCount
                && footerView.getState() == XListViewFooter.STATE_NORMAL) {
            // Example: 10 rows plus the footer give totalItemCount 11, and firstVisibleItem 4 with
            // 7 visible reaches 11, so a load starts. The row check keeps an empty list from
            // loading, and the NORMAL check keeps an error or no-more footer from retrying on
            // scroll.
            startLoadMore();
        }
    }

    /** The footer line: 0 normal, 2 loading, 3 error (tap to retry), 4 no more. */
    public static class XListViewFooter extends TextView {
        public static final int STATE_NORMAL = 0;
        public static final int STATE_LOADING = 2;
        public static final int STATE_ERROR = 3;
        public static final int STATE_NO_MORE = 4;
        /**
         * The value -1 lasts only until the constructor calls setState(STATE_NORMAL).
         */
        private int state = -1;

        public XListViewFooter(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setState(STATE_NORMAL);
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
            // Any state other than 2, 3 or 4, including 0, shows the load-more text.
            String name = state == STATE_LOADING ? "af_loading" : state == STATE_ERROR ? "af_xlist_error"
                    : state == STATE_NO_MORE ? "af_empty_no_more" : "af_xlist_load_more";
            // A missing resource name gives id 0, and setText then throws
            // Resources.NotFoundException.
            setText(ResourceUtil.getStringId(getContext(), name));
        }
    }
}

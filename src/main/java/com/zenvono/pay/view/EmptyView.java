/*
 * Builds its own spinner and text in a centred vertical column and starts in the loading state.
 * changeEmptyViewState records the state, shows the spinner only while loading, and picks the text
 * from string resources by name. Taps reach the retry listener only in the net-error state.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvono.pay.utils.ResourceUtil;

/**
 * What a list shows while it has no rows. States: 0 loading, 1 no network (a tap retries through
 * {@link NetErrorClickListener}), 2 no more, 3 empty (shows the empty text).
 */
public class EmptyView extends LinearLayout implements View.OnClickListener {
    public static final int STATE_LOADING = 0;
    public static final int STATE_NET_ERROR = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int STATE_EMPTY = 3;

    public interface NetErrorClickListener {
        void onNetErrorClick(View v);
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    private String emptyText = "";
    private int state;
    private NetErrorClickListener netErrorListener;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(progressBar);
        addView(textView);
        setOnClickListener(this);
        // This runs last because it touches both child views, which must exist by then.
        changeEmptyViewState(STATE_LOADING);
    }

    /** The name of what the list holds, used by the empty state. */
    public void setEmptyText(String text) {
        // The text is used only the next time the empty state is drawn. Call this before
        // changeEmptyViewState(STATE_EMPTY), because text already shown is not redrawn.
        emptyText = text;
    }

    public void setNetErrorListener(NetErrorClickListener listener) {
        netErrorListener = listener;
    }

    public void changeEmptyViewState(int state) {
        this.state = state;
        progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        String text;
        if (state == STATE_LOADING) {
            text = string("af_loading");
        } else if (state == STATE_NET_ERROR) {
            text = string("af_empty_net_error");
        } else if (state == STATE_NO_MORE) {
            text = string("af_empty_no_more");
        } else {
            // Any state other than 0, 1 or 2 falls here. For example, state 3 with empty text
            // "gifts" puts that word into the af_empty_tip pattern.
            text = String.format(string("af_empty_tip"), emptyText);
        }
        textView.setText(text);
    }

    private String string(String name) {
        // A missing resource name gives id 0, which getString rejects with an exception.
        return getContext().getString(ResourceUtil.getStringId(getContext(), name));
    }

    @Override
    public void onClick(View v) {
        if (state == STATE_NET_ERROR && netErrorListener != null) {
            netErrorListener.onNetErrorClick(v);
        }
    }
}

/*
 * Shows gift rows and lets the user claim them. getView fills in the name and content, appends the
 * gift code once one is known, and sets the button text and state from item.received. A click
 * sends a receive request; on code 1 the item is marked received, its code is read from the reply,
 * and the item goes to the GiftRefreshListener. Failures re-enable the button and show a toast.
 * The context is cast to Activity for the request callback, so it has to be one.
 */
package com.zenvono.pay.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenvono.commonapi.ApiClient;
import com.zenvono.pay.callback.ActivityRequestCallback;
import com.zenvono.pay.entity.GiftItem;
import com.zenvono.pay.inter.GiftRefreshListener;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift rows: name, content (with the gift code once received) and a receive button that asks the
 * server for the gift and hands the received item to the {@link GiftRefreshListener}.
 */
public class GiftAdapter extends BaseAdapter {
    private final Context context;
    private final GiftRefreshListener listener;
    /**
     * Starts as an empty list so getCount works before setData; setData keeps the given list as
     * is.
     */
    private List<GiftItem> data = new ArrayList<GiftItem>();

    public GiftAdapter(Context context, GiftRefreshListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<GiftItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public GiftItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are gift ids, not positions.
        return data.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "item_gift"), parent, false);
        }
        final GiftItem item = getItem(position);
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_gift_name"))).setText(item.name);
        TextView content = convertView.findViewById(ResourceUtil.getId(context, "tv_gift_content"));
        // Example: content "10 gems" with code "ABC" shows "10 gems" on one line and the
        // af_gift_code string formatted with ABC on the next.
        content.setText(item.code == null ? item.content
                : item.content + "\n" + context.getString(ResourceUtil.getStringId(context, "af_gift_code"), item.code));
        final Button receive = convertView.findViewById(ResourceUtil.getId(context, "bt_receive"));
        // Received gifts show af_gift_received with a disabled button, so they cannot be claimed
        // again from the row.
        receive.setText(ResourceUtil.getStringId(context, item.received ? "af_gift_received" : "af_gift_receive"));
        receive.setEnabled(!item.received);
        // A new listener is set on every bind so that a recycled button always claims the item
        // currently in its row.
        receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveGift(item, receive);
            }
        });
        return convertView;
    }

    private void receiveGift(final GiftItem item, final Button button) {
        ApiClient.getInstance().receiveGift(context, item.id, new ActivityRequestCallback((Activity) context) {
            @Override
            public void beginOnNetWork() {
                // Disabling the button at request start blocks repeat taps while the request runs;
                // it stays disabled after success.
                button.setEnabled(false);
            }

            @Override
            public void succeedOnResponse(int code, String response) {
                try {
                    if (code == 1) {
                        // The item is changed in place, so the shared list shows the claim when
                        // the listener redraws it.
                        item.received = true;
                        item.code = new JSONObject(response).getString("code");
                        listener.refreshGift(item);
                    } else {
                        // Non-1 codes reuse the failure path, which re-enables the button and
                        // toasts the response text.
                        failedOnError(code, response);
                    }
                } catch (JSONException e) {
                    // A code-1 reply with no code field also ends here with code 0. By then
                    // item.received has already been set to true.
                    failedOnError(0, response);
                }
            }

            @Override
            public void failedOnError(int code, String msg) {
                button.setEnabled(true);
                ToastUtil.showToast(context, msg);
            }
        });
    }
}

/*
 * Builds a plain text list from the coupons, one row per coupon in list order, and hands the
 * tapped coupon back through OnCouponSelectListener.
 */
package com.zenvono.pay.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.Coupon;

import java.util.ArrayList;
import java.util.List;

/** Lists the order's coupons ("name -amount"); a tap reports the coupon and closes the dialog. */
public class CouponDialog extends AlertDialog {
    private OnCouponSelectListener listener;

    public interface OnCouponSelectListener {
        void onCouponSelected(Coupon coupon);
    }

    public CouponDialog(Context context, final List<Coupon> coupons) {
        super(context);
        setTitle(ZenvoNoPaySDK.getString("af_select_coupon"));
        List<String> rows = new ArrayList<>();
        for (Coupon coupon : coupons) {
            // A coupon named "Welcome" worth 5 shows as "Welcome  -5.0", because a double joined
            // to a string keeps its decimal part.
            rows.add(coupon.getName() + "  -" + coupon.getAmount());
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Row positions match list indexes because the rows were built from coupons in
                    // the same order. An empty list shows no rows, so this is never reached.
                    listener.onCouponSelected(coupons.get(position));
                }
                // The dialog closes whether or not a listener was set.
                dismiss();
            }
        });
        setView(listView);
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public CouponDialog setOnCouponSelectListener(OnCouponSelectListener listener) {
        this.listener = listener;
        return this;
    }
}

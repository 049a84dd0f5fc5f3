/*
 * Lists the methods of an order map as single-choice rows and keeps a parallel list, so a row
 * position maps back to its PayMethod. Callers build it, call setPayAmount for the title and the
 * amount left, set the listener, and then call setAnchorView, which places the window and shows
 * it. A click reports the method together with a flag worked out from balanceChecked and the
 * remaining amount that setPayAmount stored.
 */
package com.zenvono.pay.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.PayMethod;
import com.zenvono.pay.utils.ResourceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The pay method picker of the landscape pay screen: lists the order's methods (label: string
 * "af_pay_" + type) under the amount due, and shows itself below the anchor view as wide as the
 * screen's container. Picking a method reports it with whether the ticked balance covers the
 * amount still due, and closes the dialog.
 */
public class PayMethodDialog extends AlertDialog {
    private final List<PayMethod> methods;
    private final ViewGroup container;
    /**
     * Whether the balance option was ticked when the dialog was built; it cannot change
     * afterwards.
     */
    private final boolean balanceChecked;
    /**
     * Written only by setPayAmount and read on each click.
     */
    private double remaining;
    private OnPayMethodSelectedListener listener;

    public interface OnPayMethodSelectedListener {
        void onPayMethodSelected(PayMethod method, boolean isBalanceSufficient);
    }

    public PayMethodDialog(Context context, Map<String, PayMethod> methodMap, PayMethod selected,
                           int selectedIndex, ViewGroup container, boolean balanceChecked) {
        super(context);
        this.container = container;
        this.balanceChecked = balanceChecked;
        // Row order follows the map's value order, and methods and labels are filled in that same
        // order.
        methods = new ArrayList<>(methodMap.values());
        List<String> labels = new ArrayList<>();
        for (PayMethod method : methods) {
            int id = ResourceUtil.getStringId(context, "af_pay_" + method.getType());
            // An id of 0 falls back to the raw type, so a "web" method without an "af_pay_web"
            // string is labelled "web".
            labels.add(id == 0 ? method.getType() : context.getString(id));
        }
        ListView listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, labels));
        // A non-null selected wins over selectedIndex. It is looked up by equals in the copied
        // list.
        listView.setItemChecked(selected != null ? methods.indexOf(selected) : selectedIndex, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The flag is true only when balance was ticked and remaining is 0 or below:
                    // remaining 0 gives true, remaining 3.5 gives false.
                    listener.onPayMethodSelected(methods.get(position), balanceChecked && remaining <= 0);
                }
                dismiss();
            }
        });
        setView(listView);
    }

    /** The order amount and what remains to pay after coupon and balance (below 0: not worked out). */
    public void setPayAmount(double payAmount, double remaining) {
        this.remaining = remaining;
        // Shows payAmount when remaining is negative and remaining otherwise, always with two
        // decimals: (10, -1) gives "10.00" and (10, 2.5) gives "2.50".
        setTitle(ZenvoNoPaySDK.getString("af_need_pay") + ZenvoNoPaySDK.getString("af_currency") + " "
                + new DecimalFormat("0.00").format(remaining < 0 ? payAmount : remaining));
    }

    /** Shows the dialog just below {@code anchor}. */
    public void setAnchorView(View anchor) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        // getBottom is in the coordinates of the anchor's parent; here it is used as the window's
        // offset from the top.
        params.y = anchor.getBottom();
        // Before layout the container reports width 0, and the window then falls back to full
        // width.
        params.width = container.getWidth() > 0 ? container.getWidth() : WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // The attributes are applied before show(), so the dialog appears already in place; this
        // method is what displays it.
        show();
    }

    public void setOnPayMethodSelectedListener(OnPayMethodSelectedListener listener) {
        this.listener = listener;
    }
}

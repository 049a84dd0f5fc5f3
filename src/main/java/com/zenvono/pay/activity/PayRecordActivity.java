/*
 * Lists the user's payment records. Once the screen is built, the records are requested and each
 * entry of the reply's list array becomes one line of text. The lines are shown in a plain
 * ListView that falls back to tv_empty when there are none.
 */
package com.zenvono.pay.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvono.commonapi.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The user's orders from the server, one row each: "order_name fee status time". */
public class PayRecordActivity extends BaseActivity {
    private ListView listView;

    @Override
    public String getAnfanTitle() {
        return getString("pay_record");
    }

    @Override
    public View onCreateView() {
        View view = inflateViewByXML("activity_pay_record");
        listView = (ListView) findViewByName(view, "lv_record");
        listView.setEmptyView(findViewByName(view, "tv_empty"));
        return view;
    }

    @Override
    protected void bindListener() {
        // Sent from bindListener, so it runs once per onCreate and only after listView exists.
        ApiClient.getPayApi().getPayRecords(this, new ScreenRequestCallback(this) {
            @Override
            void onOk(String data) {
                try {
                    JSONArray list = new JSONObject(data).getJSONArray("list");
                    List<String> rows = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject o = list.getJSONObject(i);
                        // Example: {order_name:"Gems", fee:6, status:1, time:"t"} becomes "Gems
                        // 6.0  1  t". The fee is printed as a double and the status as its raw
                        // number.
                        rows.add(o.getString("order_name") + "  " + o.getDouble("fee") + "  "
                                + o.getInt("status") + "  " + o.getString("time"));
                    }
                    listView.setAdapter(new ArrayAdapter<>(PayRecordActivity.this,
                            android.R.layout.simple_list_item_1, rows));
                } catch (JSONException e) {
                    // One missing field or a non-JSON reply drops the whole list; only a toast is
                    // shown.
                    showShortToast(getString("code_get_fail"));
                }
            }
        });
    }
}

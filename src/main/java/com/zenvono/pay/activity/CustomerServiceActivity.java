/*
 * Shows the support phone number from AreaCodeData and opens the dialer filled in with it when
 * tapped; the view is wired in onCreateView, not in bindListener.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.zenvono.pay.AreaCodeData;

/** Shows the service phone from the SDK config; a tap opens the dialer with it. */
public class CustomerServiceActivity extends BaseActivity {
    private TextView phoneView;

    @Override
    public String getAnfanTitle() {
        return getString("af_custom_service");
    }

    @Override
    public View onCreateView() {
        View view = inflateViewByXML("activity_customer_service");
        phoneView = (TextView) findViewByName(view, "tv_phone");
        phoneView.setText(AreaCodeData.getServicePhone());
        phoneView.setOnClickListener(this);
        return view;
    }

    @Override
    protected void onMyClick(View v) {
        if (v == phoneView) {
            // ACTION_DIAL only fills in the number and the user still places the call, so no call
            // permission is needed.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AreaCodeData.getServicePhone())));
        }
    }
}

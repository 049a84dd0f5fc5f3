/*
 * Customer-service menu screen with two entries: one opens CustomerServiceActivity, the other
 * opens a Messenger conversation. onCreateView inflates the layout, and bindViews registers this
 * activity as the click listener for both entries. onMyClick tells the entries apart by comparing
 * view references.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.AreaCodeData;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.ToastUtil;

public class KefuActivity extends BaseActivity {
    private FrameLayout serviceLayout;
    private FrameLayout messengerLayout;
    @Override
    public String getAnfanTitle(){
        return ZenvoNoPaySDK.getString("af_custom_service");
    }

    @Override
    public View onCreateView() {
        View view = inflateViewByXML("activity_kefu");
        // Logs only whether the current user has a token, not the token itself.
        LogUtil.e("KefuActivity", "onCreateView: hasToken="+!TextUtils.isEmpty(ZenvoNoPaySDK.getInstance().getUserInfo().getToken()));
        bindViews(view);
        return view;
    }

    private void  bindViews(View view){
        serviceLayout = (FrameLayout) findViewByName(view, "fl_ss");
        messengerLayout = (FrameLayout) findViewByName(view, "fl_rg");
        serviceLayout.setOnClickListener(this);
        messengerLayout.setOnClickListener(this);
    }

    @Override
    protected void onMyClick(View view) {
        super.onMyClick(view);
        if (view==serviceLayout){
            Intent intent = new Intent(KefuActivity.this,CustomerServiceActivity.class);
            startActivity(intent);
        }else if (view==messengerLayout){
            // Messenger opens only when its app package is installed and AreaCodeData gives a
            // non-empty id; otherwise a long toast asks the user to install it. The intent is
            // bound to that package, so the fb-messenger link opens in that app.
            if (AppUtil.isPackageInstalled(KefuActivity.this, "com.facebook.orca")&&!TextUtils.isEmpty(AreaCodeData.getMessengerId())) {
                Intent messenger = new Intent(Intent.ACTION_VIEW, Uri.parse("fb-messenger://user/"+AreaCodeData.getMessengerId()+"/"));
                messenger.setPackage("com.facebook.orca");
                startActivity(messenger);
            } else {
                ToastUtil.showLongToast(KefuActivity.this, getString(ResourceUtil.getStringId(KefuActivity.this, "please_install_message")));
            }
        }
    }

}

/*
 * Builds the account-management screen, a list of rows that each open another screen or start a
 * Facebook bind. The rows are looked up by resource name in bindListener and registered for
 * clicks. onClick then matches the clicked view against the stored rows to choose an action. The
 * Facebook row is always hidden, and the phone and email rows are shown only when their SDKConfig
 * flags are on.
 */
package com.zenvono.pay.activity

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import com.zenvono.pay.ZenvoNoPaySDK
import com.zenvono.pay.SDKConfig

/**
 * 账号管理 界面
 */
class AccountActivity : BaseFacebookLoginActivity() {


//    内容布局
    /**
     * 修改密码
     */
    private lateinit var rlPwd: RelativeLayout
    /**
     * 绑定手机
     */
    private lateinit var rlPhone: RelativeLayout

    /**
     * 支付记录
     */
    private lateinit var rlRecord: RelativeLayout

    /**
     * 绑定邮箱
     */
    private lateinit var rlEmail: RelativeLayout

    /**
     * facebook 绑定
     */
    private lateinit var rlFacebook: RelativeLayout

    override fun getAnfanTitle(): String {
        return getString("account")
    }

    override fun onCreateView(): View {
        return inflateViewByXML("activity_account")
    }

    override fun bindListener() {
        super.bindListener()
        // Each row is found by its layout resource name; the "as" cast throws if the view is not a
        // RelativeLayout.
        rlPwd = findViewByName("rl_pwd") as RelativeLayout
        rlPhone = findViewByName("rl_phone") as RelativeLayout
        rlRecord = findViewByName("rl_record") as RelativeLayout
        rlEmail = findViewByName("rl_email") as RelativeLayout
        rlFacebook = findViewByName("rl_facebook") as RelativeLayout

        // All five rows are registered here, so onClick receives them even when a row is later set
        // to GONE.
        bindViewListener(rlPwd,rlRecord,rlPhone,rlEmail,rlFacebook)


        //Facebook 的绑定通道 关闭
        rlFacebook.visibility = View.GONE


        /**
         * 配置是否开启了绑定手机/邮箱
         */
        rlPhone.visibility = if(SDKConfig.bind_phone_need) View.VISIBLE else View.GONE
        // These flags are read each time bindListener runs, so the rows follow the config at
        // screen creation.
        rlEmail.visibility = if(SDKConfig.bind_email) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Views are compared by reference against the stored rows; a view that matches none does
        // nothing beyond the base class handling.
        if(v==rlPwd){//修改密码
            startActivity(Intent(this@AccountActivity,RevisePasswordActivity::class.java))
        }else if(v==rlEmail){//绑定邮件
            startActivity(Intent(this@AccountActivity,BindEmailActivity::class.java))
        }else if(v==rlFacebook){//绑定facebook账号
            bindFacebookAccount(BindFacebookCallback())
        }else if(v==rlPhone){//绑定手机
            startActivity(Intent(this@AccountActivity, BoundPhoneActivity::class.java))
        }else if(v==rlRecord){//获取支付记录
            startActivity(Intent(this@AccountActivity,PayRecordActivity::class.java))
        }
    }

    /**
     * A nested, non-inner class, so it holds no activity reference; on a confirmed bind it only
     * sets the flag on the SDK's shared user info.
     */
    class BindFacebookCallback:OnBindSuccessListener{
        override fun onBindSuccess() {
            ZenvoNoPaySDK.getInstance().userInfo.facebookBound = true
        }
    }
}

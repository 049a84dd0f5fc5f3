/*
 * Binds an email address to the signed-in account in two steps: requestCode asks the server to
 * send a verification code to the typed address, then submitBinding sends the entered code. When
 * the code request succeeds, the address is kept in codeEmail and the countdown on the get-code
 * button starts. When binding succeeds, that kept address is written into the SDK's user info,
 * persisted through UserInfoStore, and the screen finishes with result code 155. submitBinding
 * therefore depends on an earlier successful requestCode to have set codeEmail.
 */
package com.zenvono.pay.activity

import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenvono.commonapi.ApiClient
import com.zenvono.commonapi.net.RequestCallback
import com.zenvono.pay.ZenvoNoPaySDK
import com.zenvono.pay.storage.UserInfoStore
import com.zenvono.pay.callback.ActivityRequestCallback
import com.zenvono.pay.utils.ButtonCountDownTimer
import com.zenvono.pay.utils.ResourceUtil
import com.zenvono.pay.view.ClearEditText

class BindEmailActivity: BaseActivity() {

    /**
     * The layout ids for these views are phone-named (et_phone, anfan_bound_phone_boundbtn);
     * bindListener gives this field an email icon, hint, length limit and input type.
     */
    private lateinit var emailInput: ClearEditText
    private lateinit var codeInput: EditText
    private lateinit var getCodeButton: Button
    private lateinit var bindButton: Button
    private lateinit var hintView: TextView
    private lateinit var timer: ButtonCountDownTimer
    /**
     * The address the last accepted code request was sent to. It stays empty until requestCode
     * succeeds and is what submitBinding saves.
     */
    private var codeEmail = ""

    override fun getAnfanTitle(): String {
        return getString("bind_email")
    }

    override fun onCreateView(): View {
        return inflateViewByXML("activity_bound_email")
    }

    override fun bindListener() {
        emailInput = findViewByName("et_phone") as ClearEditText
        codeInput = findViewByName("et_code") as EditText
        hintView = findViewByName("tv_hint") as TextView
        val user = ZenvoNoPaySDK.getInstance().userInfo
        // An account that already has an email shows it after the old-address hint text; otherwise
        // the hint row is removed from layout.
        if (!TextUtils.isEmpty(user.email)) {
            hintView.text = getString("old_bind_email_hint") + user.email
            hintView.visibility = View.VISIBLE
        } else {
            hintView.visibility = View.GONE
        }
        getCodeButton = findViewByName("anfan_btn_getcode") as Button
        bindButton = findViewByName("anfan_bound_phone_boundbtn") as Button
        emailInput.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this,
            ResourceUtil.getDrawableId(this, "ico_mail")
        ), null, null, null)
        emailInput.setHint(ResourceUtil.getStringId(this, "bind_need_email"))
        // Limits the field to 30 characters. setFilters replaces the field's filter array rather
        // than adding to it.
        val inputFilters: Array<InputFilter> = arrayOf(InputFilter.LengthFilter(30))
        emailInput.setFilters(inputFilters)
        // The text class with the web-email variation, which asks for an email-oriented keyboard.
        emailInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
        timer = ButtonCountDownTimer(this, getCodeButton)
        bindViewListener(getCodeButton, bindButton)
    }

    /**
     * The base class handles the click first; the two buttons are then told apart by reference.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        if (v == getCodeButton) {
            requestCode()
        } else if (v == bindButton) {
            submitBinding()
        }
    }

    private fun submitBinding() {
        // The request carries only the code, so the address stored locally on success is the one
        // the code was sent to, not the field's text at submit time.
        val email = codeEmail
        // Only emptiness is checked here. Any non-empty code goes to the server, which decides
        // whether it is valid.
        val code = codeInput.text.toString()
        if (TextUtils.isEmpty(code)) {
            showToast(getString(ResourceUtil.getStringId(this, "bind_need_email_code")))
            return
        }
        ApiClient.getAccountApi().bindEmail(this, code, object : ActivityRequestCallback(this@BindEmailActivity) {
            override fun beginOnNetWork() {
                showLoading()
                // Get-code is blocked while binding is in flight, and both outcomes turn it back
                // on.
                getCodeButton.isClickable = false
            }

            override fun failedOnError(errCode: Int, errMsg: String) {
                dismissLoading()
                showShortToast(getString("code_get_fail"))
                getCodeButton.isClickable = true
            }

            override fun succeedOnResponse(code: Int, response: String) {
                try {
                    dismissLoading()
                    getCodeButton.isClickable = true
                    // Only a result code of 1 counts as success. Any other code shows the server's
                    // response text as a toast.
                    if (code == 1) {
                        val userInfo = ZenvoNoPaySDK.getInstance().userInfo
                        userInfo.email = email
                        UserInfoStore.getInstance(this@BindEmailActivity.activity).saveUserInfo(userInfo)
                        showShortToast(getString("af_bind_succ"))
                        // Result code 155 is returned with no data intent. The caller reads the
                        // new address from the SDK's user info.
                        setResult(155)
                        finish()
                    } else {
                        showShortToast(response)
                    }
                } catch (e: Exception) {
                    showShortToast(getString("code_get_fail"))
                    e.printStackTrace()
                }
            }
        })
    }

    private fun requestCode() {
        // Beyond the 30-character filter, the address is only checked for being empty.
        val email = emailInput.text.toString()
        if (TextUtils.isEmpty(email)) {
            showToast(getString(ResourceUtil.getStringId(this, "bind_need_email")))
            return
        }
        ApiClient.getAccountApi().sendBindEmailCode(this, email, object : ActivityRequestCallback(this@BindEmailActivity) {
            override fun beginOnNetWork() {
                showLoading()
                getCodeButton.isClickable = false
            }

            override fun failedOnError(errCode: Int, errMsg: String) {
                dismissLoading()
                showShortToast(getString("code_get_fail"))
                getCodeButton.isClickable = true
            }

            override fun succeedOnResponse(code: Int, response: String) {
                try {
                    dismissLoading()
                    getCodeButton.isClickable = true
                    if (code == 1) {
                        // The address is captured only on success, so editing the field afterwards
                        // does not change what submitBinding saves.
                        codeEmail = email
                        timer.start()
                    } else {
                        showShortToast(response)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.onFinish()
    }
}

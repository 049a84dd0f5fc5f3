/*
 * Runs Facebook sign-in and Facebook account binding for the screens that extend it. onCreate
 * registers FacebookLoginCallback with the Facebook LoginManager through a CallbackManager.
 * startFacebookLogin or bindFacebookAccount then records loginType and launches the permission
 * request, and onActivityResult hands the result back to that manager. On success the Graph "me"
 * profile is fetched, and loginType decides whether the user id and email go to the login API or
 * the bind API. A bind the server refuses is retried with the exist flag "1" once the user
 * confirms in a dialog, so loginType must be set before the login starts.
 */
package com.zenvono.pay.activity

import android.content.Intent
import android.os.Bundle
import com.zenvono.commonapi.ApiClient
import com.zenvono.pay.ZenvoNoPaySDK
import com.zenvono.pay.callback.ActivityRequestCallback
import com.zenvono.pay.dialog.ConfirmDialog
import com.zenvono.pay.entity.UserInfo
import com.zenvono.pay.inter.ZenvoNoSDKListener
import com.zenvono.pay.inter.ConfirmListener
import com.zenvono.pay.storage.UserInfoStore
import com.zenvono.pay.utils.LogUtil
import com.zenvono.pay.utils.StatisticsUtil
import com.zenvono.pay.utils.ToastUtil
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import org.json.JSONException
import org.json.JSONObject

abstract class BaseFacebookLoginActivity : BaseActivity() {
    private lateinit var callbackManager: CallbackManager
    /**
     * The !! throws a NullPointerException when the activity is created if the SDK has no listener
     * set.
     */
    val sdkListener: ZenvoNoSDKListener = ZenvoNoPaySDK.getInstance().sdkListener!!
    private val facebookCallback:FacebookLoginCallback = FacebookLoginCallback()
    /**
     * Set only by bindFacebookAccount and called only after the server reports a successful bind.
     */
    var bindListener:OnBindSuccessListener? = null
        private set


    /**
     * While empty, no branch of fetchFacebookProfile matches, so a completed profile fetch does
     * nothing.
     */
    var loginType= ""
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registering in onCreate makes every later login result on this activity reach
        // facebookCallback.
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback)
    }

    private fun logInWithFacebook(loginType:String){

        this.loginType = loginType

        LoginManager.getInstance().logInWithReadPermissions(getActivity(), listOf("public_profile", "email"))

    }

    /**
     * 界面调用免注册入口
     */
    fun startFacebookLogin(){
        logInWithFacebook("Facebook_login")
    }

    /**
     * 界面调用绑定facebook入口
     */
    fun bindFacebookAccount(listener: OnBindSuccessListener){
        logInWithFacebook("Facebook_bind")
        bindListener = listener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding the Facebook SDK never delivers the login result to
        // FacebookLoginCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * existFlag is "0" on the first attempt and "1" after the user agrees in showLinkAccountDialog
     * to link the account.
     */
    private fun bindFacebookUser(result: LoginResult,email:String?,existFlag:String){
        val accountApi = ApiClient.getAccountApi()
        accountApi.bindThirdParty(this@BaseFacebookLoginActivity, "facebook", result.accessToken.userId,email,existFlag,object :ActivityRequestCallback(this@BaseFacebookLoginActivity){
            override fun beginOnNetWork() {
                showLoading()
                LogUtil.i(tag,"开始请求绑定facebook账号")
            }

            override fun succeedOnResponse(code: Int, response: String) {
                LogUtil.e(tag,"绑定成功")
                dismissLoading()
                // Code 1 with result true counts as bound, result false opens the link dialog, and
                // a missing key or bad JSON falls to failedOnError and shows the code_get_fail
                // toast; any other code shows the raw response as a toast.
                if (code == 1) {

                    try {
                        val json = JSONObject(response)
                        if (json.has("result")) {
                            if (json.getBoolean("result")) {//绑定成功
                                StatisticsUtil.logFacebookBind(result.accessToken.userId)
                                sdkListener.onBindAccountSuccess("facebook")

                                bindListener?.onBindSuccess()
                            } else {//绑定失败
                                //账号需要和Facebook关联，确定是否关联
                                showLinkAccountDialog(result,email)
                            }
                        } else {
                            failedOnError(code, response)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        failedOnError(code, response)
                    }
                } else {
                    ToastUtil.showToast(this@BaseFacebookLoginActivity,response)
                }
            }

            override fun failedOnError(errCode: Int, errMsg: String) {
                dismissLoading()
                showShortToast(getString("code_get_fail"))
            }

        })
    }


    private fun loginWithFacebookUser(userId:String?,email:String?){
        val accountApi = ApiClient.getAccountApi()
        accountApi.loginThirdParty(this@BaseFacebookLoginActivity,userId,email,object :ActivityRequestCallback(this@BaseFacebookLoginActivity){
            override fun succeedOnResponse(code: Int, response: String) {
                dismissLoading()
                // 登录成功
                if (code == 1) {
                    // A null parse result goes to failedOnError, which only hides the loading view
                    // and logs, so the user sees no message.
                    val user = UserInfo.parse(response)
                    if (user != null) {// 解析到用户的信息

                        ZenvoNoPaySDK.getInstance().userInfo = user

                        UserInfoStore.getInstance(getActivity()).saveUserInfo(user)

                        // A server loginType of 1 is logged as a Facebook registration; other
                        // values are logged only through logRegisterOrLogin.
                        if (user.loginType == 1) {
                            StatisticsUtil.logFacebookRegister(userId)
                        }

                        // All SDK screens are closed before the user info is refreshed and the
                        // host is told of the login.
                        BaseActivity.finishAll()//关闭所有界面

                        ZenvoNoPaySDK.getInstance().refreshUserInfo()

                        StatisticsUtil.logRegisterOrLogin(user)

                        sdkListener.onLoginSuccess(user.uid, user.token)

                    } else {
                        failedOnError(code, response)
                    }
                } else {// 处理异常情况
                    showShortToast(response)
                }
            }

            override fun beginOnNetWork() {
                showLoading()
                LogUtil.i(tag,"开始使用facebook login")
            }

            override fun failedOnError(errCode: Int, errMsg: String) {
                dismissLoading()
                LogUtil.e(tag,"facebook login 异常")
            }
        })
    }


    fun fetchFacebookProfile(result: LoginResult) {
        val request = GraphRequest.newMeRequest(result.accessToken, object : GraphRequest.GraphJSONObjectCallback {
            override fun onCompleted(json: JSONObject?, response: GraphResponse?) {
                    // email is null when the Graph response has no JSON; optString gives an empty
                    // string when the field is absent.
                    val email = json?.optString("email")
                    LogUtil.e("FacebookLogin", "email:$email")

                    when(loginType){
                        "Facebook_login"->{
                            loginWithFacebookUser(result.accessToken.userId, email)
                        }
                        "Facebook_bind"->{
                            bindFacebookUser(result,email, "0")
                        }
                    }


            }
        })


        val bundle = Bundle()
        bundle.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name")
        request.parameters = bundle
        // The request runs off the calling thread, and onCompleted then picks login or bind from
        // the loginType saved earlier.
        request.executeAsync()


    }

    fun showLinkAccountDialog(result: LoginResult,email: String?) {
        LogUtil.d("FacebookLogin", "showLinkTipDialog:--")
        val dialog = ConfirmDialog(getActivity(), null, ZenvoNoPaySDK.getString("af_cancel"), ZenvoNoPaySDK.getString("af_affirm"))
        dialog.setMessage(getString("link_account_tips"))
        dialog.setConfirmListener(object : ConfirmListener {
            override fun onCancel() {
                dialog.dismiss()
            }

            override fun onAffirm() {
                dialog.dismiss()
                bindFacebookUser(result,email, "1")
            }
        })
        // The dialog is shown only while the activity is still available; otherwise the bind stops
        // here silently.
        if (getActivity().activityIsAvailable()) {
            dialog.show()
        }
    }

    interface OnBindSuccessListener{
        fun onBindSuccess()
    }

    companion object {}

    inner class FacebookLoginCallback :FacebookCallback<LoginResult>{
        override fun onSuccess(result: LoginResult) {
            LogUtil.e("FacebookLogin", "facebook的回调信息" + result.toString())
            fetchFacebookProfile(result)
        }

        override fun onCancel() {
            LogUtil.e("FacebookLogin", "facebook登录取消")
        }

        override fun onError(error: FacebookException) {
            LogUtil.e("FacebookLogin", "facebook登录异常" + error.toString())
            // After an authorization error with a cached token, the Facebook session is logged out
            // so the stale token is cleared.
            if (error is FacebookAuthorizationException) {
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut()
                }
            }
        }
    }

}

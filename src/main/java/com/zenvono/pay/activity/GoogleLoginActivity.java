/*
 * Signs the user in with a Google account, then either logs in to the SDK backend or binds that
 * account to the current user, depending on the "curType" extra. onCreate reads curType, sets the
 * blank layout and loading dialog, and at once launches the Google sign-in screen with RC_SIGN_IN.
 * onActivityResult turns the result into an account, and serviceAuthWithGoogle routes it:
 * GOOGLE_LOGIN goes to googleLogin, and any other value, including a missing extra, goes to
 * googleBind. If the server answers a bind with result false, the user can confirm a second bind
 * request that sends isPass "1".
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.zenvono.commonapi.ApiClient;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.callback.ActivityRequestCallback;
import com.zenvono.pay.storage.UserInfoStore;
import com.zenvono.pay.dialog.ConfirmDialog;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.inter.ConfirmListener;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.utils.StatisticsUtil;
import com.zenvono.pay.view.LoadingDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于接入Google登录的接口
 * 该页面处理Google 登录和Google 账号绑定
 */

public class GoogleLoginActivity extends BaseActivity  {
    private static final String TAG = "GoogleLoginActivity";
    /**
     * Value of curType that selects the login path; it is compared exactly.
     */
    public static final String GOOGLE_LOGIN = "google_login";
    /**
     * Key of the boolean extra set to true in the result intent after a successful bind.
     */
    public static final String GOOGLE_BIND = "google_bind";
    /**
     * Used both to start sign-in and to recognise its result in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;

    private GoogleSignInClient mGoogleSignInClient;

    //用来存储当前点击的是登录还是绑定
    private String curType = "";
    private LoadingDialog dialog;
    /**
     * Read once at construction; only the success paths call it, while failure paths just finish.
     */
    ZenvoNoSDKListener loginCallback =ZenvoNoPaySDK.getInstance().getSdkListener();

    private static final String GOOGLE_PACKAGE_NAME = "com.android.vending";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra("curType")) {
            curType = intent.getStringExtra("curType");
        }
        initView();
        initGooglePlay();
    }

    /**
     * Builds a client for the default sign-in plus email, because both login and bind send the
     * email. The dialog is shown before the sign-in screen, and onActivityResult dismisses it.
     */
    private void initGooglePlay(){

        mGoogleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
        showDialog();
        signIn();
    }

    private void initView() {
        setContentView(ResourceUtil.getLayoutId(this,"activity_noscreen_background"));
        dialog = new LoadingDialog(this);
        dialog.setMessage(getString(ResourceUtil.getStringId(this,"af_loading")));
        // Touching outside cannot close the loading dialog while sign-in is pending.
        dialog.setCanceledOnTouchOutside(false);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dismissDialog();
        // Any non-OK result, such as the user backing out of the account picker, finishes this
        // activity without calling the SDK listener. An ApiException does the same after logging.
        if (requestCode == RC_SIGN_IN) {
            try {
                if (resultCode == RESULT_OK) {
                    try {
                        GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                        serviceAuthWithGoogle(account);
                    } catch (ApiException e) {
                        LogUtil.e(GoogleLoginActivity.TAG, "Google sign in failed", e);
                        finish();
                    }
                } else {
                    finish();
                }
            }catch (Exception e){
                Log.e(TAG,"Exception Occured");
             e.printStackTrace();
            }

        }
    }


    private void serviceAuthWithGoogle(GoogleSignInAccount account) {
        LogUtil.e(TAG, "serviceAuthWithGoogle:" + account.getId());
        LogUtil.e(TAG, "serviceAuthWithGoogle:" + account.getDisplayName());
        LogUtil.e(TAG, "serviceAuthWithGoogle:" + account.getEmail());
        // Needs an exact match; any other value, including "", binds instead.
        if (curType.equals(GOOGLE_LOGIN)){  //判断是绑定还是登录
            googleLogin(account);
        }else {
            googleBind(account,"0");
        }


    }

    /**
     * Sends the account id, email and isPass to the account API. With code 1 and result true, it
     * sets the bind extra, reports onBindAccountSuccess and finishes. Result false asks the user
     * whether to link anyway, a missing result field goes to failedOnError, and any other code
     * shows msg as a toast and finishes.
     */
    private void googleBind(final GoogleSignInAccount acct, String isPass){
        ApiClient.getAccountApi().bindThirdParty(this, "google", acct.getId(), acct.getEmail(), isPass, new ActivityRequestCallback(this) {
            @Override
            public void succeedOnResponse(int code, String msg) {
                LogUtil.e(TAG,"response:"+msg);
                GoogleLoginActivity.this.dismissLoading();
                if (code==1){
                    try {
                        JSONObject jsonObject=new JSONObject(msg);
                        if(jsonObject.has("result")){
                            if(jsonObject.getBoolean("result")){
                                StatisticsUtil.logGoogleRegister(acct.getId());
                                StatisticsUtil.logGooglePlayBind(acct.getId());
                                Intent data = new Intent();
                                data.putExtra(GOOGLE_BIND, true);
                                GoogleLoginActivity.this.setResult(RESULT_OK, data);
                                if (loginCallback != null) {
                                    loginCallback.onBindAccountSuccess("google");
                                }
                                GoogleLoginActivity.this.finish();
                            }else{
                                GoogleLoginActivity.this.showLinkTipDialog(acct);
                            }
                        }else{
                            // Reuses the failure path, which dismisses loading and finishes.
                            failedOnError(code,msg);
                        }

                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                }else{
                    GoogleLoginActivity.this.showShortToast(msg);
                    GoogleLoginActivity.this.finish();
                }

            }

            @Override
            public void beginOnNetWork() {
                GoogleLoginActivity.this.showLoading();
                LogUtil.i(TAG, "开始请求绑定google账号");
            }

            @Override
            public void failedOnError(int errorCode, String errorMsg) {
                LogUtil.e(TAG, "errMsg:"+errorMsg);
                GoogleLoginActivity.this.dismissLoading();
                GoogleLoginActivity.this.finish();
                LogUtil.e(TAG, "google账号绑定失败");
            }


        });
    }

    /**
     * On code 1 the body is parsed into UserInfo, which is set as the current user and saved;
     * loginType 1 also logs a registration. A null parse goes to failedOnError, and a code other
     * than 1 shows msg and finishes.
     */
    private void googleLogin(GoogleSignInAccount account){

        ApiClient.getInstance().loginWithGoogle(this, account.getId(), account.getEmail(), new ActivityRequestCallback(this) {
            @Override
            public void succeedOnResponse(int code, String msg) {
                GoogleLoginActivity.this.dismissLoading();
                LogUtil.e(GoogleLoginActivity.this.getTag(), " google登录成功");
                if (code == 1) {
                    UserInfo userInfo = UserInfo.parse(msg);
                    if (userInfo != null) {
                        ZenvoNoPaySDK.getInstance().setUserInfo(userInfo);
                        if(userInfo.getLoginType()==1){
                            StatisticsUtil.logGoogleRegister( userInfo.getUserName());
                        }

                        UserInfoStore.getInstance(GoogleLoginActivity.this.getActivity()).saveUserInfo(userInfo);
                        // When a listener exists, screens are closed and the login state is
                        // cleared before onLoginSuccess receives the uid and token.
                        if (loginCallback!=null){
                            GoogleLoginActivity.finishAll();
                            ZenvoNoPaySDK.getInstance().clearLoginState();
                            StatisticsUtil.logRegisterOrLogin( userInfo);
                            loginCallback.onLoginSuccess(userInfo.getUid(),userInfo.getToken());
                        }

                    } else {
                        failedOnError(code, msg);
                    }
                } else {
                    GoogleLoginActivity.this.showShortToast(msg);
                    GoogleLoginActivity.this.finish();
                }
            }

            @Override
            public void beginOnNetWork() {
                GoogleLoginActivity.this.showLoading();
                LogUtil.i(TAG, "开始使用google login");
            }

            @Override
            public void failedOnError(int errorCode, String errorMsg) {
                GoogleLoginActivity.this.dismissLoading();
                GoogleLoginActivity.this.finish();
                LogUtil.e(TAG, "google login 异常");
            }
        });
    }




    /**
     * The chosen account comes back in onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void signOut() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }

    private void revokeAccess() {
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }

    @Override
    public View onCreateView() {
        return null;
    }

    @Override
    public String getAnfanTitle() {
        return null;
    }

    /**
     * Cancel dismisses the dialog and finishes. Affirm sends the bind again for the same account
     * with isPass "1". The dialog is shown only while the activity is available.
     */
    public void showLinkTipDialog( final GoogleSignInAccount acct) {
        LogUtil.d("GoogleLoginActivity", "showLinkTipDialog:--");
        final ConfirmDialog changeDialog = new ConfirmDialog(getActivity(), null, ZenvoNoPaySDK.getString("af_cancel"), ZenvoNoPaySDK.getString("af_affirm"));
        changeDialog.setMessage(getString("link_account_tips"));
        changeDialog
                .setConfirmListener(new ConfirmListener() {
                    @Override
                    public void onCancel() {
                        changeDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onAffirm() {
                        changeDialog.dismiss();
                        googleBind(acct,"1");
                    }
                });
        if (getActivity().activityIsAvailable()) {
            changeDialog.show();
        }
    }



    /**
     * Shows the dialog only when the activity is available and the dialog exists.
     */
    private void showDialog() {
        if (activityIsAvailable() && dialog != null) {
            dialog.show();
        }
    }

    private void dismissDialog() {
        if (activityIsAvailable() && dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
    }


}

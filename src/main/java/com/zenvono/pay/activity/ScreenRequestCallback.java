/*
 * Adapts ActivityRequestCallback to the SDK screens. Loading shows when the request starts and is
 * dismissed on any outcome. Code 1 passes the response to onOk, and any other code or error shows
 * the response or message as a toast.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.callback.ActivityRequestCallback;

/**
 * A request made from an SDK screen: loading shows while it runs, code 1 goes to onOk with the
 * reply's data, anything else is shown as a toast.
 */
abstract class ScreenRequestCallback extends ActivityRequestCallback {
    private final BaseActivity screen;

    ScreenRequestCallback(BaseActivity screen) {
        super(screen);
        this.screen = screen;
    }

    /**
     * Called only for code 1, so subclasses handle success and nothing else.
     */
    abstract void onOk(String data);

    @Override
    public void beginOnNetWork() {
        screen.showLoading();
    }

    @Override
    public void succeedOnResponse(int code, String response) {
        screen.dismissLoading();
        if (code == 1) {
            onOk(response);
        } else {
            screen.showShortToast(response);
        }
    }

    @Override
    public void failedOnError(int code, String msg) {
        screen.dismissLoading();
        screen.showShortToast(msg);
    }
}

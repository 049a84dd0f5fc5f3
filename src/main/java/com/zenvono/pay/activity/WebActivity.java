/*
 * Runs a web payment page. onCreateView reads the registry id and the url from the intent, enables
 * JavaScript and exposes this activity to the page as sdk. When the page calls payResult, the
 * result goes on the main thread to the callback taken out of WebPayResultRegistry, and then the
 * page closes. The WebView is destroyed with the activity.
 */
package com.zenvono.pay.activity;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvono.pay.utils.WebPayResultRegistry;

/**
 * Web payment page. Shows the "url" extra in a WebView whose script reaches this activity as
 * {@code window.sdk}; {@code sdk.payResult(status, msg)} reports to the callback registered under
 * the "store_pay_result_obj" extra and closes the page.
 */
public class WebActivity extends BaseActivity {
    private WebView webView;
    /**
     * Defaults to 0 when the intent has no store_pay_result_obj extra.
     */
    private int resultId;

    /** The outcome of a web payment; success when the page reports status "success". */
    public interface WebPayResult {
        void onPayResult(boolean isSuccess, String status, String msg);
    }

    @Override
    public String getAnfanTitle() {
        return getString("af_pay3");
    }

    @Override
    public View onCreateView() {
        resultId = getIntent().getIntExtra("store_pay_result_obj", 0);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(this, "sdk");
        webView.loadUrl(getIntent().getStringExtra("url"));
        return webView;
    }

    /** Called by the page script (on a binder thread) or directly; runs on the main thread. */
    @JavascriptInterface
    public void payResult(final String status, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                report(status, msg);
                finish();
            }
        });
    }

    private void report(String status, String msg) {
        // Uses remove rather than a lookup, so a callback fires at most once even if the page
        // reports twice; later reports find null and are ignored.
        WebPayResult callback = WebPayResultRegistry.remove(resultId);
        if (callback != null) {
            callback.onPayResult("success".equals(status), status, msg);
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}

/*
 * Gives every SDK screen a shared frame and shared helpers. onCreate asks the subclass for its
 * content, wraps it in the base_frame layout with a title and a back control, and then calls
 * bindListener so subclasses can look up views that now exist. Layouts, views and strings are
 * resolved by resource name through ResourceUtil rather than by generated ids. A static list
 * tracks each screen from creation until onDestroy so finishAll can close them together. Clicks on
 * views bound with bindViewListener go through onClick to onMyClick, and the loading dialog is
 * built lazily and dismissed on destroy.
 */
package com.zenvono.pay.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.utils.ToastUtil;
import com.zenvono.pay.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK screens: a title bar (rl_top, layout base_frame) above a container that holds
 * the view from {@link #onCreateView()}. Views are looked up by resource name.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    protected static final String TAG = "ZenvoNoSDK";
    /**
     * Holds each screen from onCreate until onDestroy. It is static, so it spans all SDK screens
     * in the process and is what finishAll walks.
     */
    private static final List<BaseActivity> ACTIVITIES = new ArrayList<>();

    /**
     * Set only when onCreateView returns a view; it stays null when the subclass installs its own
     * content.
     */
    private FrameLayout container;
    private LoadingDialog loadingDialog;

    /** The screen's content, or null when the subclass sets its own content view. */
    public abstract View onCreateView();

    public abstract String getAnfanTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because window features have to be
        // requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ACTIVITIES.add(this);
        View content = onCreateView();
        if (content != null) {
            View frame = inflateViewByXML("base_frame");
            ((TextView) findViewByName(frame, "tv_title")).setText(getAnfanTitle());
            findViewByName(frame, "tv_back").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            container = (FrameLayout) findViewByName(frame, "fl_container");
            container.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setContentView(frame);
        }
        // Runs in both branches, and after setContentView when the frame is used, so
        // findViewByName(String) in subclasses finds the installed views.
        bindListener();
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        ACTIVITIES.remove(this);
        super.onDestroy();
    }

    /** Called after the content view is installed; subclasses look up their views here. */
    protected void bindListener() {
    }

    /** Every click on a view bound to this activity comes here. */
    protected void onMyClick(View v) {
    }

    @Override
    public void onClick(View v) {
        onMyClick(v);
    }

    /** Finishes every live SDK screen. */
    public static void finishAll() {
        // Iterates over a copy, so the loop is not disturbed if ACTIVITIES changes while screens
        // are finishing.
        for (BaseActivity activity : new ArrayList<>(ACTIVITIES)) {
            activity.finish();
        }
    }

    public BaseActivity getActivity() {
        return this;
    }

    public String getTag() {
        return getClass().getSimpleName();
    }

    public boolean activityIsAvailable() {
        return !isFinishing() && !isDestroyed();
    }

    public View inflateViewByXML(String layoutName) {
        return getLayoutInflater().inflate(ResourceUtil.getLayoutId(this, layoutName), null);
    }

    public View findViewByName(View parent, String idName) {
        return parent.findViewById(ResourceUtil.getId(this, idName));
    }

    public View findViewByName(String idName) {
        return findViewById(ResourceUtil.getId(this, idName));
    }

    /** The string resource with this name. */
    public String getString(String name) {
        // Resolves the name to an id first and then calls the framework's getString(int); the two
        // overloads differ only by parameter type.
        return getString(ResourceUtil.getStringId(this, name));
    }

    public FrameLayout getContainer() {
        return container;
    }

    public void setContainerBackgroundWhite() {
        container.setBackgroundColor(Color.WHITE);
    }

    public void bindViewListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    public void showLoading() {
        // The dialog is built once per screen and reused, with its message taken from the
        // af_loading string.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(getString("af_loading"));
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Show is skipped once the screen is finishing or destroyed, while the dialog itself stays
        // built for later use.
        if (activityIsAvailable()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        // Does nothing when no dialog was made or it is already hidden, so onDestroy and request
        // callbacks can call it at any time.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    public void showShortToast(String msg) {
        ToastUtil.showToast(this, msg);
    }
}

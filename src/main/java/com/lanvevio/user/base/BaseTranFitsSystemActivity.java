/*
 * Base activity that sets up an ImmersionBar in onCreate and styles the status bar according to
 * the subclass's getIsBlack. It also gives subclasses showLoading and hideLoading helpers around a
 * PromptDialog.
 */
package com.lanvevio.user.base;

import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.lanvevio.user.R;
import com.cyleto.common.base.BaseActivity;
import com.cyleto.common.utils.alert.PromptDialog;

public abstract  class BaseTranFitsSystemActivity extends BaseActivity {

    /**
     * Not assigned in this class, so a subclass must set it before showLoading or hideLoading is
     * called.
     */
    public PromptDialog loadingDialog;
    public ImmersionBar mImmersionBar;


    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar must be created before initImmersionBar, which dereferences it.
        mImmersionBar = ImmersionBar.with(this);
        initImmersionBar();
    }

    public void initImmersionBar() {
        // Black gives a solid bar with light icons and content below it. Otherwise a transparent
        // bar with dark icons is drawn over the content.
        if (getIsBlack()) {
            mImmersionBar.statusBarColor(R.color.black).statusBarDarkFont(false).fitsSystemWindows(true).init();
        } else {
            mImmersionBar.transparentStatusBar().statusBarDarkFont(true).fitsSystemWindows(false).init();
        }
    }

    /**
     * Read once in onCreate; changing the result later has no effect unless initImmersionBar is
     * called again.
     */
    protected abstract boolean getIsBlack();


    public void showLoading(String msg) {
        loadingDialog.showLoading(msg);
    }

    public void hideLoading() {
        loadingDialog.dismissImmediately();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy so the activity no longer holds the bar.
        mImmersionBar = null;
    }


}

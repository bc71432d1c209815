package com.lanvevio.user.base;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.gyf.immersionbar.ImmersionBar;
import com.lanvevio.user.R;
import com.cyleto.common.base.BaseActivity;

/**
 * Base of the screens with a title bar. The status bar sits above the content in the bar's colour,
 * black with light icons when getIsBlack() says so, else white with dark icons.
 */
public abstract class BaseTranActivity extends BaseActivity {

    public ImmersionBar mImmersionBar;

    /**
     * Answers of the two-button prompt dialogs.
     */
    public interface CustomDialogListener {
        void nextBtn();

        void notTip();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImmersionBar = ImmersionBar.with(this);
        initImmersionBar();
    }

    public void initImmersionBar() {
        if (getIsBlack()) {
            mImmersionBar.fitsSystemWindows(true).statusBarColor(R.color.black).statusBarDarkFont(false).init();
        } else {
            mImmersionBar.fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        }
    }

    protected abstract boolean getIsBlack();

    /**
     * Asks msg with 确定 / 取消: 确定 calls nextBtn, 取消 calls notTip. type is kept for callers
     * (all pass 0, the plain two-button prompt).
     */
    public void initDialogBtnTip(int type, String msg, CustomDialogListener listener) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> listener.nextBtn())
                .setNegativeButton("取消", (dialog, which) -> listener.notTip())
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mImmersionBar = null;
    }
}

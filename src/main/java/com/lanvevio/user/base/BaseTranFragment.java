package com.lanvevio.user.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.gyf.immersionbar.ImmersionBar;
import com.lanvevio.user.R;
import com.cyleto.common.base.BaseFragment;

/**
 * Base of the main screen's tabs. Each tab sets the status bar in tranImmersionBar(), again each
 * time it is shown, because the tabs share their activity's status bar.
 */
public abstract class BaseTranFragment extends BaseFragment {

    protected ImmersionBar mImmersionBar;

    /**
     * Answers of the two-button prompt dialogs.
     */
    public interface CustomDialogListener {
        void nextBtn();

        void notTip();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImmersionBar = ImmersionBar.with(this);
        tranImmersionBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mImmersionBar != null) {
            tranImmersionBar();
        }
    }

    /**
     * Default: a black bar with light icons when getIsBlack(), else a white bar with dark icons.
     */
    public void tranImmersionBar() {
        if (getIsBlack()) {
            mImmersionBar.fitsSystemWindows(true).statusBarColor(R.color.black).statusBarDarkFont(false).init();
        } else {
            mImmersionBar.fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        }
    }

    protected abstract boolean getIsBlack();

    /**
     * Type 0: after a write-off, offers to review the stay. Type 1: offers to sign a waiting
     * contract. 确定 calls nextBtn, 取消 calls notTip.
     */
    public void initDialog(int type, CustomDialogListener listener) {
        String msg = type == 1 ? "您有一份待签署的合同，是否立即签署？" : "核销成功，是否立即评价？";
        new AlertDialog.Builder(requireContext())
                .setTitle("提示")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> listener.nextBtn())
                .setNegativeButton("取消", (dialog, which) -> listener.notTip())
                .show();
    }
}

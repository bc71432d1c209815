/*
 * Base class for MVP activities that styles the status bar once in onCreate. Both styles fit
 * system windows, so content is laid out below the bar. The subclass's getIsBlack picks a meblack
 * bar or a white bar with dark icons.
 */
package com.lanvevio.user.base;

import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.lanvevio.user.R;
import com.cyleto.common.base.mvp.BaseMvpActivity;
import com.cyleto.common.base.mvp.BasePresenter;
import com.cyleto.common.base.mvp.IBaseView;

public abstract class BaseTranMvpActivity<V extends IBaseView, P extends BasePresenter<V>>
        extends BaseMvpActivity<V, P> {

    ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImmersionBar = ImmersionBar.with(this);
        if (getIsBlack()) {

            // The dark font is not requested here, so the icons keep their default light style on
            // the meblack bar.
            mImmersionBar.fitsSystemWindows(true).statusBarColor(R.color.meblack).init();
        } else {
            mImmersionBar.statusBarDarkFont(true).fitsSystemWindows(true).statusBarColor(R.color.white).init();

        }
    }

    @Override
    public void onDestroy() {
        // The bar reference is released before super.onDestroy runs.
        mImmersionBar = null;
        super.onDestroy();
    }

    protected abstract boolean getIsBlack();
}

package com.lanvevio.user.base;

import com.lanvevio.user.R;

/**
 * Title-bar screens on a dark page: a black status bar with white icons.
 */
public abstract class BaseWhiteTranActivity extends BaseTranActivity {

    @Override
    public void initImmersionBar() {
        mImmersionBar.fitsSystemWindows(true).statusBarColor(R.color.black).statusBarDarkFont(false).init();
    }
}

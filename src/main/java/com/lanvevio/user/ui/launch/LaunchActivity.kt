/*
 * Hosts the main screen: a home page and a "me" page share one container and are swapped by a
 * bottom radio group, after a batch of runtime permissions is requested. initData builds both
 * fragments and shows the first, so the radio listener can later switch by index; mCurrentFragment
 * tracks which one is visible. onResume and the back key share the "isFirstUpload" preference flag
 * that decides when an upgrade check runs.
 */
package com.lanvevio.user.ui.launch

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.lanvevio.user.Application
import com.lanvevio.user.R
import com.lanvevio.user.ui.EventLaunchPost
import com.lanvevio.user.ui.launch.home.HomeFragment
import com.lanvevio.user.ui.launch.me.MeFragment
import com.cyleto.common.base.BaseActivity
import com.cyleto.common.base.BaseFragment
import com.cyleto.common.utils.SPUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.bugly.beta.Beta
import org.greenrobot.eventbus.EventBus

class LaunchActivity : BaseActivity() {

    var mCurrentFragment: Fragment? = null

    var mHomeFragment: BaseFragment? = null
    var mMeFragment: BaseFragment? = null

    var mFragments: Array<Fragment>? = null

    override fun getHasTitle(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun setLayoutId(): Int = R.layout.activity_launch

    /**
     * Must run before any switchFragment call. It fills mFragments in index order, home as 0 and
     * me as 1, and marks home as current.
     */
    private fun getFragments() {
        mHomeFragment = HomeFragment()
        mMeFragment = MeFragment()
        mFragments = arrayOf(mHomeFragment!!, mMeFragment!!)
        val fragment = mFragments!![0]
        addFragment(fragment, R.id.fragment_content)
        mCurrentFragment = fragment
    }

    private fun switchFragment(position: Int) {
        val ft = supportFragmentManager.beginTransaction()
        val to = mFragments!![position]
        // A page not yet attached is added, tagged with its class name, on its first selection.
        // Later selections only hide and show, so each page keeps its state, and reselecting the
        // current page commits nothing.
        if (!to.isAdded) {
            ft.hide(mCurrentFragment!!)
                .add(R.id.fragment_content, to, to.javaClass.name).show(to).commit()
        } else {
            if (mCurrentFragment != to) {
                ft.hide(mCurrentFragment!!).show(to).commit()
            }
        }
        mCurrentFragment = to
    }

    override fun initData() {
        getFragments()
        //先获取权限
        RxPermissions(this)
            .request(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.KILL_BACKGROUND_PROCESSES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
            .subscribe {
                // RxPermissions emits true only when every requested permission is granted, so
                // location starts only in that case.
                if (it) {
                    Log.i("SamTag", "授权成功!!")
                    Application.startLocation()
                } else Log.i("SamTag", "Error")
            }

        val navigation = findViewById<RadioGroup>(R.id.navigation)
        navigation.setOnCheckedChangeListener { radioGroup, checkId ->
            when (checkId) {
                R.id.navItemHome -> switchFragment(0)
                R.id.navItemMe -> switchFragment(1)
            }

        }
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().postSticky(EventLaunchPost())
        // A value of 0 triggers one upgrade check and is then set to 1, so later resumes skip the
        // check until the back key resets it.
        val isUpload = SPUtil.getInt("isFirstUpload",0)
        if (isUpload == 0){
            Beta.checkUpgrade()
            SPUtil.saveInt("isFirstUpload",1)}
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back sends the user to the launcher instead of finishing this activity. Resetting the
        // flag to 0 makes the next resume check for upgrades again.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键回到桌面
            SPUtil.saveInt("isFirstUpload",0)
                val home = Intent(Intent.ACTION_MAIN)
                home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                home.addCategory(Intent.CATEGORY_HOME)
                startActivity(home)
                return true
        }
        return super.onKeyDown(keyCode, event)
    }
}

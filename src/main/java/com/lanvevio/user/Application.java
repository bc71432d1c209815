/*
 * Builds a location client and Bugly upgrade settings once at process start. The location callback
 * saves latitude and longitude through SPUtil, posts the city as a sticky EventLacPost, then stops
 * the client. Other code can restart a lookup through the static startLocation. The client is a
 * static field created in onCreate, so startLocation only works after the application has been
 * created. The upgrade setup fills in Beta settings and listeners, then calls Bugly.init last.
 */
package com.lanvevio.user;

import android.os.Environment;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lanvevio.user.ui.EventLacPost;
import com.lanvevio.user.ui.launch.LaunchActivity;
import com.orhanobut.logger.Logger;
import com.cyleto.common.base.BaseApplication;
import com.cyleto.common.utils.SPUtil;
import com.cyleto.common.utils.Utils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

import org.greenrobot.eventbus.EventBus;

public class Application extends BaseApplication {


    //声明AMapLocationClient类对象
    public static AMapLocationClient mLocationClient = null;

    //声明定位回调监听器
    public AMapLocationListener mAMapLocationListener = location -> {
        // A null location is ignored without stopping the client.
        if (null != location) {
            // An error code of 0 is a successful fix; any other code goes to the error branch.
            if (location.getErrorCode() == 0) {
                Logger.i(location.toString());
                // Coordinates are stored as strings by concatenation, for example a latitude of
                // 31.23 is saved as "31.23".
                SPUtil.setLat("" + location.getLatitude());
                SPUtil.setLongit("" + location.getLongitude());
                // When Utils.isNull reports no city, the callback returns before posting and
                // before stopLocation, so the client is not stopped on this path.
                if (Utils.isNull(location.getCity())) {
                    return;
                }
                // The event is sticky, so a subscriber that registers after this fix still
                // receives the last city.
                EventBus.getDefault().postSticky(new EventLacPost(location.getCity()));
                // 获取到定位，关闭定位
                mLocationClient.stopLocation();
            } else {
                // On failure the error is logged and the client is stopped, so no further
                // callbacks are expected until startLocation is called again.
                Logger.e("location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
                mLocationClient.stopLocation();
            }
        }
    };
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    /**
     * super.onCreate runs before the location and upgrade setup.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initLocation();
        initUpload();
    }

    /**
     * Tag shared by all the upgrade and download logging below.
     */
    private static final String TAG = "OnUILifecycleListener";

    /**
     * Assigns the static client, which startLocation and the listener dereference, and registers
     * the listener. The option object built here is kept in mLocationOption.
     */
    private void initLocation() {
        mLocationClient = new AMapLocationClient(this.getApplicationContext());
        //设置定位监听
        mLocationClient.setLocationListener(mAMapLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // Address lookup is requested because the listener needs getCity to post an event.
        mLocationOption.setNeedAddress(true);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
    }

    /**
     * Stopping first lets a lookup that is already running restart cleanly. mLocationClient is
     * null until initLocation has run, so calling this earlier throws a NullPointerException.
     */
    public static void startLocation() {
        //启动定位
        mLocationClient.stopLocation();

        mLocationClient.startLocation();
    }

    /**
     * Every Beta field and listener is assigned before the Bugly.init call at the end, so the
     * settings are in place when the library starts.
     */
    private void initUpload() {
        /**
         * true表示app启动自动初始化升级模块；
         * false不会自动初始化；
         */
        Beta.autoInit = true;
        /**
         * true表示初始化时自动检查升级，false表示不会自动检查升级,需要手动调用Beta.checkUpgrade()方法；
         */
        Beta.autoCheckUpgrade = true;
        /**
         * 启动延时，表示在初始化之后多久检查更新，单位：毫秒。
         */
        Beta.initDelay = 1 * 1000;
        /**
         * 设置通知栏大图标，largeIconId为项目中的图片资源；
         */
        Beta.largeIconId = R.mipmap.ic_launcher_logo;
        /**
         * 设置通知栏小图标，smallIconId为项目中的图片资源；
         */
        Beta.smallIconId = R.mipmap.ic_launcher_logo;
        /**
         * 设置更新弹窗默认展示的banner，defaultBannerId为项目中的图片资源；
         */
        Beta.defaultBannerId = R.mipmap.ic_launcher_logo;
        /**
         * 设置apk保存的路径
         */
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        /**
         * 设置打断在Activity生命周期之外升级的策略。
         * false表示如果处于后台，那么不会弹窗
         * true表示仍然弹窗
         */
        Beta.showInterruptedStrategy = false;

        /**
         *  注册升级下载应用状态的回调
         */
        Beta.downloadListener = new DownloadListener() {
            // The download callbacks only write debug logs under TAG.
            @Override
            public void onReceive(DownloadTask downloadTask) {
                Log.d(TAG, "downloadListener receive apk file");
            }

            @Override
            public void onCompleted(DownloadTask downloadTask) {
                Log.d(TAG, "downloadListener download apk file success");
            }

            @Override
            public void onFailed(DownloadTask downloadTask, int i, String s) {
            }
        };

        // Each upgrade state callback only logs its state; the boolean argument is not read.
        Beta.upgradeStateListener = new UpgradeStateListener() {
            @Override
            public void onUpgradeFailed(boolean b) {
                Log.d(TAG, "upgradeStateListener upgrade fail");
            }

            @Override
            public void onUpgradeSuccess(boolean b) {
                Log.d(TAG, "upgradeStateListener upgrade success");
            }

            @Override
            public void onUpgradeNoVersion(boolean b) {
                Log.d(TAG, "upgradeStateListener upgrade has no new version");
            }

            @Override
            public void onUpgrading(boolean b) {
                Log.d(TAG, "upgradeStateListener upgrading");
            }

            @Override
            public void onDownloadCompleted(boolean b) {
                Log.d(TAG, "upgradeStateListener download apk file success");
            }
        };
        /**
         * 设置需要更新弹窗的界面
         */
        Beta.canShowUpgradeActs.add(LaunchActivity.class);
        // The third argument passes false for Bugly's debug flag.
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }


}

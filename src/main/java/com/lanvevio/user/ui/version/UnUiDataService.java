package com.lanvevio.user.ui.version;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import com.lanvevio.user.api.HttpApi;
import com.lanvevio.user.utils.ToastUtil;
import com.cyleto.common.https.APPConfig;
import com.cyleto.common.https.HttpManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Background work with no screen of its own: asks the server for the newest app version and, when
 * it is newer than the installed one, opens VersionUpdateActivity with its notes, address and
 * force flag.
 */
public class UnUiDataService extends Service {

    private static final String EXTRA_SHOW_TIP = "showTip";

    /**
     * Starts a version check. With showTip the user is also told when the app is already the
     * newest or the check failed; without it those outcomes stay silent.
     */
    public static void startServiceVersion(Context context, boolean showTip) {
        Intent intent = new Intent(context, UnUiDataService.class);
        intent.putExtra(EXTRA_SHOW_TIP, showTip);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean showTip = intent != null && intent.getBooleanExtra(EXTRA_SHOW_TIP, false);
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi.class)
                .checkVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(versionBean -> {
                    if (versionBean.code == 200 && versionBean.data != null
                            && versionBean.data.version > getVersionCode()) {
                        VersionBean.DataBean data = versionBean.data;
                        VersionUpdateActivity.startActivity(this, data.content, data.url, data.force, data.version);
                    } else if (showTip) {
                        ToastUtil.showInBottom(getApplicationContext(), "已是最新版本");
                    }
                    stopSelf(startId);
                }, throwable -> {
                    Log.e("UnUiDataService", "version check failed", throwable);
                    if (showTip) {
                        ToastUtil.showInBottom(getApplicationContext(), "检查更新失败");
                    }
                    stopSelf(startId);
                });
        return START_NOT_STICKY;
    }

    @SuppressWarnings("deprecation")
    private int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

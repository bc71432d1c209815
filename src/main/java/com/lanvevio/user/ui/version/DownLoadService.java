/*
 * The start intent leads to one Retrofit call whose body is copied to disk on an io thread.
 * Control then returns to the main thread to finish the notification and open the installer.
 * Progress runs on a separate path, from EventBus events into showProgress. The builder, manager
 * and lastProgress are shared by both paths and touched only on the main thread. onCreate must run
 * first, since it makes the channel, builder and registration that the rest relies on.
 */
package com.lanvevio.user.ui.version;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.lanvevio.user.R;
import com.lanvevio.user.utils.ToastUtil;
import com.cyleto.common.https.APPConfig;
import com.cyleto.common.https.DownloadFile;
import com.cyleto.common.https.HttpManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Downloads an optional update in the background (extras "path": the APK address, "fileName":
 * the name under the Download folder), shows the progress in a notification and opens the
 * installer when the file is complete. Progress comes from the DownloadFile events the download
 * client posts while the body is read.
 */
public class DownLoadService extends Service {

    /**
     * The notification id is fixed, so every progress, done and cancel call acts on the same
     * single notification.
     */
    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFICATION_ID = 1001;

    /**
     * Fetches a file from a full address.
     */
    interface DownloadApi {
        @Streaming
        @GET
        Observable<ResponseBody> download(@Url String url);
    }

    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private Disposable disposable;
    /**
     * Starts at -1 so the first showProgress(0) counts as a change and the bar appears at once.
     */
    private int lastProgress = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher_logo)
                .setContentTitle("正在下载新版本")
                .setOnlyAlertOnce(true);
        // Registered before any download starts so no progress event is missed; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getStringExtra("path") == null || disposable != null) {
            // A second start while a download runs is ignored.
            return START_NOT_STICKY;
        }
        String path = intent.getStringExtra("path");
        String fileName = intent.getStringExtra("fileName");
        // FileOutputStream replaces any file already there under that name.
        File apkFile = new File(VersionUpdateActivity.HEAD_DOWNLOAD_PATH, fileName);
        showProgress(0);
        // subscribeOn runs both the request and writeFile in map on an io thread. Only the
        // handlers after observeOn run on the main thread, where the notification is updated and
        // the installer is started.
        disposable = HttpManager.getInstance()
                .getRetrofitService4Download(APPConfig.HOST_URL, DownloadApi.class)
                .download(path)
                .subscribeOn(Schedulers.io())
                .map(body -> writeFile(body, apkFile))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    // setProgress(0, 0, false) removes the bar, leaving only the done text.
                    builder.setContentTitle("下载完成").setContentText(file.getName()).setProgress(0, 0, false);
                    notificationManager.notify(NOTIFICATION_ID, builder.build());
                    installApk(file);
                    stopSelf();
                }, throwable -> {
                    Log.e("DownLoadService", "download failed", throwable);
                    // A failure partway through leaves a partial file, which is deleted so it is
                    // never handed to the installer.
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                    notificationManager.cancel(NOTIFICATION_ID);
                    ToastUtil.showInBottom(getApplicationContext(), "下载失败,请您重新下载");
                    stopSelf();
                });
        return START_NOT_STICKY;
    }

    private File writeFile(ResponseBody body, File apkFile) throws IOException {
        File dir = apkFile.getParentFile();
        // A failed mkdirs is only logged. The FileOutputStream below then throws, and the error
        // handler runs.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Log.e("DownLoadService", "下载目录生成错误!!!!");
        }
        // try-with-resources closes both streams even when read or write throws, and the
        // IOException then reaches the error handler.
        try (InputStream is = body.byteStream(); OutputStream os = new FileOutputStream(apkFile)) {
            byte[] buf = new byte[8192];
            int numRead;
            while ((numRead = is.read(buf)) != -1) {
                os.write(buf, 0, numRead);
            }
        }
        return apkFile;
    }

    /**
     * Progress posted by the download client, a percentage of the file size.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFile(DownloadFile downloadFile) {
        if (downloadFile.mType == DownloadFile.DownLoadStatus.DownLoading
                || downloadFile.mType == DownloadFile.DownLoadStatus.End) {
            // Clamped so a reading past the size, such as 101, still shows 100%.
            showProgress(Math.min(100, downloadFile.mProgress));
        }
    }

    private void showProgress(int progress) {
        // The notification is rebuilt only when the whole percentage changes.
        if (progress == lastProgress) {
            return;
        }
        lastProgress = progress;
        builder.setProgress(100, progress, false).setContentText(progress + "%");
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    private void installApk(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(this, "com.lanvevio.user.fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        try {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.addCategory(Intent.CATEGORY_DEFAULT);
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI. NEW_TASK is needed to start
            // an activity from a service.
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(installIntent);
        } catch (Exception e) {
            Log.e("DownLoadService", "e:" + e);
            ToastUtil.showInBottom(getApplicationContext(), "安装失败");
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // If the service is stopped mid-download, disposing cancels the request and neither result
        // handler runs.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

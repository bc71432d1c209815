/*
 * Shows an update prompt filled from intent extras. When the user taps update with storage
 * permission, it either hands the download to a background service and closes (optional update) or
 * downloads inside the activity behind a non-cancelable progress dialog (forced update). The
 * forced download runs on a worker thread that streams the APK into the shared Download directory
 * and posts progress, await, finish or fail codes to mHandler, which updates the dialog on the
 * main thread. On finish the handler opens the system installer and leaves an install button for
 * repeat attempts. On failure it deletes the partial file and offers a re-download that starts a
 * fresh thread.
 */
package com.lanvevio.user.ui.version;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lanvevio.user.R;
import com.lanvevio.user.utils.ToastUtil;
import com.lanvevio.user.widget.filter.filter.util.DpUtils;
import com.cyleto.common.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import me.jessyan.autosize.utils.ScreenUtils;

public class VersionUpdateActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Computed once at class load from the primary external storage root; the download thread,
     * downFail and the finish handler all build the APK path from HEAD_DOWNLOAD_PATH, so they
     * resolve the same file.
     */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String HEAD_DOWNLOAD_PATH = SD_PATH + "/Download/";

    private String conent;
    /**
     * "0" means optional and "1" means forced; initView overwrites this default with the "force"
     * extra, so callers must always supply it because onBackPressed and onClick call equals on the
     * value.
     */
    private String isForce = "0";
    private String url;
    private String fileName;
    private int version;
    /**
     * Sent with the permission request and matched again in onRequestPermissionsResult.
     */
    private int REQUEST_CODE_ASK_PERMISSIONS = 10;
    TextView detail, cancel, update;
    ImageView close;


    ImageView indicate;
    /**
     * Track width in pixels for 277dp; progressStepWidth is one percent of it, e.g. at density 2
     * the track is 554 px, a step is 5.54 px, and 50% moves the indicator 277 px.
     */
    float progressWidth;
    float progressStepWidth;
    ConstraintLayout rootlayout;
    AlertDialog alertDialog;
    ProgressBar progressBar;
    TextView progressText;
    TextView text2;
    TextView install;

    /**
     * The extra keys must match the ones initView reads; NEW_TASK lets callers start this from a
     * context that is not an activity.
     */
    public static void startActivity(Context context, String content, String url, String isForce,int version) {
        Intent intent = new Intent(context, VersionUpdateActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        intent.putExtra("force", isForce);
        intent.putExtra("version",version);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_version, null);
        setContentView(view);
        // The root's width is overwritten with the first entry of the screen size array, so the
        // prompt spans the full screen width.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenSize(this)[0];
        view.setLayoutParams(layoutParams);
        detail = (TextView) findViewById(R.id.detail);
        cancel = (TextView) findViewById(R.id.cancel);
        update = (TextView) findViewById(R.id.update);
        close = (ImageView) findViewById(R.id.close);
        rootlayout = (ConstraintLayout) findViewById(R.id.rootlayout);
        // Must run after the views above are looked up, since it sets their text, visibility and
        // listeners.
        initView();
    }

    /**
     * 强制更新不允许返回键返回
     */
    @Override
    public void onBackPressed() {
        // Forced updates swallow the back key, so the prompt or download dialog can't be left this
        // way.
        if (isForce.equals("1")) {
            return;
        }
        super.onBackPressed();
    }

    private void initView() {
        conent = getIntent().getStringExtra("content");
        isForce = getIntent().getStringExtra("force");
        url = getIntent().getStringExtra("url");
        version = getIntent().getIntExtra("version",0);
        // With version 42 the name ends in "_42.apk"; a missing extra gives version 0, and the
        // service, the thread, downFail and the finish handler all use this same name.
        fileName = "hkhstore_"+version+".apk";
        detail.setText(conent);
        setTitle(null);
        if (isForce.equals("1")) {
            close.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(this);
        update.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.close:
                finish();
                break;
            case R.id.update:

                // Without permission, checkPermission only fires the request and returns false, so
                // this tap does nothing more; onRequestPermissionsResult does not resume the
                // download, so the user must tap update again after granting.
                if (checkPermission()) {
                    // Optional update: the service gets the url under "path" plus the file name,
                    // and the activity finishes at once, leaving the download to the service.
                    if (isForce.equals("0")) {
                        Intent intent = new Intent(this, DownLoadService.class);
                        intent.putExtra("path", url);
                        intent.putExtra("fileName", fileName);
                        startService(intent);
                        finish();
                    } else {
                        forceDownLoadDialog();
                    }

                }
                break;
        }
    }


    /**
     * 检查读写内存的权限
     */
    private boolean checkPermission() {
        // Below API 23 storage permission is granted at install time, so true is returned; only
        // write access is checked, though both read and write are requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            } else {
                return true;
            }
        }
        return true;

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            // Starts true, so an empty grantResults counts as granted and shows no toast; any
            // single denial shows it.
            boolean grant_write = true;

            for (int index = 0; index < grantResults.length; ++index) {
                int result = grantResults[index];
                if (result == PackageManager.PERMISSION_DENIED) {
                    grant_write = false;
                    break;
                }
            }
            if (!grant_write) {

                ToastUtil.showInBottom(this,"请开启存储权限");
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 下载提示对话框，此对话框不允许用户手动取消下载
     */
    private void forceDownLoadDialog() {
        // Checked before hiding the prompt, so when offline the prompt stays visible and update
        // can be tapped again.
        if (!Utils.checkNet(this)) {
            ToastUtil.showInBottom(this,"请检查您的网络连接");
            return;
        }
        // INVISIBLE keeps the prompt's layout space while only the dialog shows;
        // setCancelable(false) stops back and outside touches from dismissing the dialog.
        rootlayout.setVisibility(View.INVISIBLE);
        View dialogView = View.inflate(this, R.layout.download_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog2);
        builder.setView(dialogView);
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
        progressBar = (ProgressBar) dialogView.findViewById(R.id.progress);
        progressText = (TextView) dialogView.findViewById(R.id.text2);
        indicate = (ImageView) dialogView.findViewById(R.id.indicate);
        // Same view id as progressText, so both fields refer to one TextView.
        text2 = (TextView) dialogView.findViewById(R.id.text2);
        install = (TextView) dialogView.findViewById(R.id.install);
        // The dialog is shown before these lookups; the max of 100 matches the percent values the
        // thread posts.
        progressWidth = DpUtils.dip2px(this, 277f);
        progressStepWidth = progressWidth / 100f;
        progressBar.setMax(100);
        //显示指示器
        initIndIcon();
        //开始下载
        startDownload();

    }

    /**
     * 显示指示器
     */
    private void initIndIcon() {
        // The animation is attached to the indicator and plays when it becomes visible; downFail
        // calls this again before each retry.
        Animation show_anim = AnimationUtils.loadAnimation(this, R.anim.version_indicate_show_anim);
        indicate.setAnimation(show_anim);
        indicate.setVisibility(View.VISIBLE);
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // Each call creates a new thread, so a retry from downFail runs a full fresh download.
        new downloadApkThread().start();
    }

    private class downloadApkThread extends Thread {

        @Override
        public void run() {
            try {
                // One-second pause before connecting; an interrupt here goes to the
                // InterruptedException branch and reports failure.
                Thread.sleep(1000);
                //判断SD卡是否已挂载
                String storageState = Environment.getExternalStorageState();
                // Downloads only when external storage is mounted; otherwise the handler is told
                // the download failed.
                if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                    //读取数据传输
                    URL url = new URL(VersionUpdateActivity.this.url);
                    //创建连接，试着下载
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    //获取文件大小
                    int length = conn.getContentLength();
                    //创建输入流
                    InputStream is = conn.getInputStream();

                    // A failed mkdirs is only logged; opening the output stream in a missing
                    // directory then throws an IOException, which reports failure.
                    File file = new File(HEAD_DOWNLOAD_PATH);
                    //判断文件目录是否存在
                    if (!file.exists()) {
                        if (!file.mkdirs()) {
                            Log.e("DownLoadService", "下载目录生成错误!!!!");
                        }
                    }
                    File apkFile = new File(file, fileName);
                    // Truncates any earlier file with the same name.
                    FileOutputStream outputStream = new FileOutputStream(apkFile);
                    int count = 0;
                    byte buf[] = new byte[1024];
                    // A progress message is posted after every read, including the final one; at
                    // end of stream read returns -1 and Math.max adds 0, e.g. 512000 of 1024000
                    // bytes gives (int)(0.5 * 100) = 50.
                    do {
                        int numRead = is.read(buf);
                        count += Math.max(numRead, 0);
                        //计算当前下载进度
                        Message message = Message.obtain();
                        message.what = DOWNLOAD;
                        int progress = (int) ((float) count / (float) length * 100f);
                        message.obj = progress;
                        mHandler.sendMessage(message);
                        //下载完毕后，通知mHandler
                        if (numRead <= 0) {
                            mHandler.sendEmptyMessage(DOWNLOAD_AWAIT);
                            Thread.sleep(1000);
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        //写进入文件
                        outputStream.write(buf, 0, numRead);
                    } while (true);
                    //关闭输出流和输入流
                    outputStream.close();
                    is.close();
                } else {
                    mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Every failure becomes DOWNLOAD_FAIL, so downFail and its view updates run on the
                // handler's thread, not this worker.
                mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
            } catch (InterruptedException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
            }
        }
    }

    /**
     * 下载失败
     */
    private void downFail() {
        // Runs on the main thread via mHandler; the directory is recreated only to build the path
        // to the partial APK, which is then removed.
        ToastUtil.showInBottom(this, "下载失败,请您重新下载");
        //删除原有下载文件
        File file = new File(HEAD_DOWNLOAD_PATH);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("DownLoadService", "下载目录生成错误!!!!");
            }
        }
        File apkFile = new File(file, fileName);
        if (apkFile.exists()) {
            apkFile.delete();
        }
        // Resets the bar and indicator to zero; the install button is reused as a re-download
        // button whose listener hides itself, re-shows the indicator and starts a new thread.
        progressBar.setProgress(0);
        indicate.setVisibility(View.GONE);
        indicate.setTranslationX(0f);
        install.setVisibility(View.VISIBLE);
        install.setText("重新下载");
        install.setOnClickListener(v -> {
            install.setVisibility(View.GONE);
            initIndIcon();
            startDownload();
        });
    }

    /**
     * Message codes shared between downloadApkThread and mHandler.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int DOWNLOAD_AWAIT = 3;
    private static final int DOWNLOAD_FAIL = 4;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //更新进度
                case DOWNLOAD:
                    // obj carries the boxed percent from the thread and is unboxed here.
                    int progress = (int) msg.obj;
                    progressBar.setProgress(progress);
                    float c = progressStepWidth * progress;
                    indicate.setTranslationX(c);
                    break;
                case DOWNLOAD_AWAIT:
                    // Clears the show animation before scaling; the pivot at bottom centre makes
                    // the indicator grow upward from its base, from 1x to 1.5x over 1000 ms.
                    indicate.clearAnimation();
                    int width = indicate.getWidth();
                    int height = indicate.getHeight();
                    indicate.setPivotX(width / 2);//设置X方向的轴点
                    indicate.setPivotY(height);//设置Y方向的轴点
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 1.5f);
                    valueAnimator.addUpdateListener(animation -> {
                        float scale = (float) animation.getAnimatedValue();
                        indicate.setScaleX(scale);
                        indicate.setScaleY(scale);
                    });
                    valueAnimator.setDuration(1000);
                    valueAnimator.start();
                    text2.setText("下载完成");
                    break;
                //下载完成
                case DOWNLOAD_FINISH:
                    // Same directory and name the thread wrote to.
                    File file = new File(HEAD_DOWNLOAD_PATH, fileName);
                    Uri uri;
                    if (file.exists()) {
                        // Above API 23 a content URI from FileProvider is used, whose authority
                        // must match a provider declared in the manifest; older versions use a
                        // plain file URI.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            uri = FileProvider.getUriForFile(VersionUpdateActivity.this, "com.lanvevio.user.fileProvider", file);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        //调用系统安装详情页
                        installAPK(uri);
                    } else {
                        Log.e("VersionUpdateActivity", "下载安装包错误");
                    }
                    // The install button re-posts DOWNLOAD_FINISH, repeating the file lookup and
                    // installer launch without downloading again.
                    install.setVisibility(View.VISIBLE);
                    install.setText("安装");
                    install.setOnClickListener(v -> {
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                    });


                    break;
                case DOWNLOAD_FAIL:
                    downFail();
                    break;

            }
        }
    };


    /**
     * 自动安装已下载apk
     */
    private void installAPK(Uri uri) {
        // Any failure to start the installer, such as no matching activity, is caught, logged and
        // shown as a toast.
        try {
            Intent installIntent = new Intent();
            installIntent.setAction(Intent.ACTION_VIEW);
            installIntent.addCategory(Intent.CATEGORY_DEFAULT);
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 the installer is granted read access to the content URI; NEW_TASK on
                // the next line is added on every version.
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(installIntent);
        } catch (Exception e) {
            Log.e("DownloadCompleteReceive", "e:" + e);
            ToastUtil.showInBottom(this,"安装失败");
        }
    }

}

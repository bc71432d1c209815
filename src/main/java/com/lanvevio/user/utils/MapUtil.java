package com.lanvevio.user.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.lanvevio.user.R;

/**
 * Opens a place in an installed map app (AMap or Baidu Maps) through the app's URI scheme.
 */
public class MapUtil {

    /**
     * True when the app with this package name is installed.
     */
    public static boolean checkMapAppsIsExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows the point in the AMap app; the coordinates are AMap's own (GCJ-02).
     */
    public static void openGaoDe(String appName, Context context, double lat, double lon) {
        Uri uri = Uri.parse("androidamap://viewMap?sourceApplication=" + Uri.encode(appName)
                + "&poiname=&lat=" + lat + "&lon=" + lon + "&dev=0");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }

    /**
     * Shows the marker's point in Baidu Maps, telling it the coordinates are GCJ-02 (AMap's).
     */
    public static void openBaidu(Context context, MarkerOptions options) {
        LatLng position = options.getPosition();
        Uri uri = Uri.parse("baidumap://map/marker?location=" + position.latitude + "," + position.longitude
                + "&title=" + Uri.encode(context.getString(R.string.app_name))
                + "&coord_type=gcj02&src=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.baidu.BaiduMap");
        context.startActivity(intent);
    }
}

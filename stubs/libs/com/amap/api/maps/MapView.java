// Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose own MapView needs native code.
// This MapView is a plain FrameLayout: it draws no tiles, only a plain ground with each marker
// placed around the camera target (web-Mercator scale of the zoom). The lifecycle calls have
// nothing to do.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFE8EFE0);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * This is empty, so getMap and drawing work without it; the SDK's MapView needs onCreate
     * called with the saved state before its map is created.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CameraPosition camera = map.getCameraPosition();
        float density = getResources().getDisplayMetrics().density;
        double world = 256 * density * Math.pow(2, camera != null ? camera.zoom : 10);
        for (Marker marker : map.getMapScreenMarkers()) {
            LatLng p = marker.getPosition();
            if (p == null) {
                continue;
            }
            LatLng t = camera != null && camera.target != null ? camera.target : p;
            float x = (float) (getWidth() / 2.0 + (p.longitude - t.longitude) / 360 * world);
            float y = (float) (getHeight() / 2.0 - (mercator(p.latitude) - mercator(t.latitude)) / (2 * Math.PI) * world);
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), paint);
            } else {
                paint.setColor(0xFFE53935);
                canvas.drawCircle(x, y, 6 * density, paint);
            }
        }
    }

    private static double mercator(double latitude) {
        double rad = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }
}

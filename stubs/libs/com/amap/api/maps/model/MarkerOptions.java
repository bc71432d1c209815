// Stand-in for the AMap 3D map SDK (com.amap.api.maps): what a marker shows.
package com.amap.api.maps.model;

public final class MarkerOptions {
    private LatLng position;
    /**
     * Kept but never read in this stub; the SDK's MarkerOptions returns it from isDraggable().
     */
    private boolean draggable;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}

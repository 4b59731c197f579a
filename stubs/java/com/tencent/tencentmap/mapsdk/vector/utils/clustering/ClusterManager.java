// Stand-in for the Tencent map SDK's clustering utilities (not served by any registry): holds the items,
// groups them through the algorithm, has the renderer draw the groups, and routes the map's camera, marker
// and info-window callbacks to the item they concern.
package com.tencent.tencentmap.mapsdk.vector.utils.clustering;

import android.content.Context;
import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.algo.Algorithm;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.view.DefaultClusterRenderer;

import java.util.Collection;
import java.util.Collections;

public class ClusterManager<T extends ClusterItem> implements TencentMap.OnCameraChangeListener,
        TencentMap.OnMarkerClickListener, TencentMap.InfoWindowAdapter, TencentMap.OnInfoWindowClickListener {

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface ClusterItemInfoWindowAdapter<T extends ClusterItem> {
        View getInfoWindow(T item);

        View getInfoContents(T item);

        View getInfoWindowPressState(T item);
    }

    private final TencentMap map;
    private Algorithm<T> algorithm;
    private DefaultClusterRenderer<T> renderer;
    private OnClusterItemClickListener<T> itemClickListener;
    private ClusterItemInfoWindowAdapter<T> infoWindowAdapter;

    /**
     * No renderer is made here, unlike the library's constructor, so cluster() does nothing until
     * setRenderer is called.
     */
    public ClusterManager(Context context, TencentMap map) {
        this.map = map;
        this.algorithm = new NonHierarchicalDistanceBasedAlgorithm<>(context);
    }

    public Algorithm<T> getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(Algorithm<T> newAlgorithm) {
        Collection<T> kept = algorithm != null ? algorithm.getItems() : Collections.<T>emptyList();
        algorithm = newAlgorithm;
        algorithm.addItems(kept);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void addItems(Collection<T> items) {
        algorithm.addItems(items);
    }

    public void addItem(T item) {
        algorithm.addItems(Collections.singletonList(item));
    }

    public void clearItems() {
        algorithm.clearItems();
    }

    /** Regroups the items at the map's current zoom and redraws them. */
    public void cluster() {
        // Clustering runs here on the calling thread, and zoom 10 is used when the map or its
        // camera position is missing; the library clusters on a background task.
        if (renderer == null) return;
        double zoom = 10;
        if (map != null && map.getCameraPosition() != null) {
            zoom = map.getCameraPosition().zoom;
        }
        renderer.onClustersChanged(algorithm.getClusters(zoom));
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void setClusterItemInfoWindowAdapter(ClusterItemInfoWindowAdapter<T> adapter) {
        infoWindowAdapter = adapter;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        if (renderer instanceof TencentMap.OnCameraChangeListener) {
            ((TencentMap.OnCameraChangeListener) renderer).onCameraChange(position);
        }
    }

    @Override
    public void onCameraChangeFinished(CameraPosition position) {
        if (renderer instanceof TencentMap.OnCameraChangeListener) {
            ((TencentMap.OnCameraChangeListener) renderer).onCameraChangeFinished(position);
        }
        cluster();
    }

    @SuppressWarnings("unchecked")
    private T itemOf(Marker marker) {
        if (marker == null || renderer == null) return null;
        Object tag = renderer.tagOf(marker);
        return tag instanceof ClusterItem ? (T) tag : null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A group's marker is tagged with its cluster rather than an item, so clicks on groups go
        // unreported here; the library also reports them to a cluster click listener.
        T item = itemOf(marker);
        return item != null && itemClickListener != null && itemClickListener.onClusterItemClick(item);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        T item = itemOf(marker);
        return item != null && infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(item) : null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        T item = itemOf(marker);
        return item != null && infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(item) : null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public void onInfoWindowClickLocation(int width, int height, int x, int y) {
    }
}

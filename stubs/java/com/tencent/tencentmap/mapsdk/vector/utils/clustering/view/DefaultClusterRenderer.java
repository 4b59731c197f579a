// Stand-in for the Tencent map SDK's clustering utilities (not served by any registry): draws each group of
// at least minClusterSize items as one marker and every other item as its own marker; subclasses style the
// markers in onBeforeClusterRendered / onBeforeClusterItemRendered.
package com.tencent.tencentmap.mapsdk.vector.utils.clustering.view;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.Cluster;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterItem;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private final TencentMap map;
    private int minClusterSize = 4;
    private int[] buckets = {10, 20, 50, 100, 200, 500, 1000};
    private final List<Marker> markers = new ArrayList<>();
    private final Map<Marker, Object> tags = new HashMap<>();

    public DefaultClusterRenderer(Context context, TencentMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    public void setMinClusterSize(int size) {
        minClusterSize = size;
    }

    public void setBuckets(int[] buckets) {
        this.buckets = buckets;
    }

    /** The largest bucket not above the size, e.g. 57 gives 50 with the default buckets. */
    protected int getBucket(Cluster<T> cluster) {
        int size = cluster.getSize();
        int bucket = size;
        for (int b : buckets) {
            if (size >= b) bucket = b;
        }
        return bucket;
    }

    /**
     * Leaves the options as they are, so a group gets the default marker icon; the library's
     * version sets an icon that shows the group's bucket.
     */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    public Object tagOf(Marker marker) {
        return tags.get(marker);
    }

    /**
     * Every call removes all markers and adds new ones at once, without the library's marker reuse
     * and animation.
     */
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        tags.clear();
        if (map == null) return;
        for (Cluster<T> cluster : clusters) {
            if (cluster.getSize() >= minClusterSize) {
                MarkerOptions options = new MarkerOptions(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                add(options, cluster);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions(item.getPosition());
                    onBeforeClusterItemRendered(item, options);
                    add(options, item);
                }
            }
        }
    }

    private void add(MarkerOptions options, Object tag) {
        Marker marker = map.addMarker(options);
        if (marker != null) {
            markers.add(marker);
            tags.put(marker, tag);
        }
    }
}

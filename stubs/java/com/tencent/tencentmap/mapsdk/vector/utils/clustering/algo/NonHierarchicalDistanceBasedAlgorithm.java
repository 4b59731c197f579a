// Stand-in for the Tencent map SDK's clustering utilities (not served by any registry): groups items that lie
// within maxDistanceAtZoom screen pixels of a group's first item, at the given zoom level.
package com.tencent.tencentmap.mapsdk.vector.utils.clustering.algo;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.Cluster;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class NonHierarchicalDistanceBasedAlgorithm<T extends ClusterItem> implements Algorithm<T> {
    private final List<T> items = new ArrayList<>();
    private int maxDistanceAtZoom = 100;

    public NonHierarchicalDistanceBasedAlgorithm(Context context) {
    }

    public void setMaxDistanceAtZoom(int maxDistance) {
        maxDistanceAtZoom = maxDistance;
    }

    @Override
    public synchronized void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    @Override
    public synchronized void clearItems() {
        items.clear();
    }

    @Override
    public synchronized Collection<T> getItems() {
        return new ArrayList<>(items);
    }

    @Override
    public synchronized Set<? extends Cluster<T>> getClusters(double zoom) {
        // A 256-pixel world tile spans 360 degrees at zoom 0 and halves with each zoom level.
        double span = maxDistanceAtZoom * 360.0 / (256.0 * Math.pow(2, zoom));
        // Each item joins the first group whose first item lies within span degrees on both axes,
        // e.g. 100 pixels at zoom 10 gives 100 * 360 / 262144, about 0.137 degrees; the library
        // instead compares projected distances and puts an item in its nearest group.
        List<StaticCluster<T>> clusters = new ArrayList<>();
        for (T item : items) {
            LatLng p = item.getPosition();
            StaticCluster<T> home = null;
            for (StaticCluster<T> c : clusters) {
                LatLng centre = c.getPosition();
                if (Math.abs(centre.latitude - p.latitude) <= span && Math.abs(centre.longitude - p.longitude) <= span) {
                    home = c;
                    break;
                }
            }
            if (home == null) {
                home = new StaticCluster<>(p);
                clusters.add(home);
            }
            home.add(item);
        }
        return new LinkedHashSet<>(clusters);
    }

    static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng centre;
        private final List<T> members = new ArrayList<>();

        StaticCluster(LatLng centre) {
            this.centre = centre;
        }

        void add(T item) {
            members.add(item);
        }

        @Override
        public LatLng getPosition() {
            return centre;
        }

        @Override
        public Collection<T> getItems() {
            return members;
        }

        @Override
        public int getSize() {
            return members.size();
        }
    }
}

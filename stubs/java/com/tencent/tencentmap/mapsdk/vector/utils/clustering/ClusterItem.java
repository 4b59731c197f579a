// Stand-in for the Tencent map SDK's clustering utilities (not served by any registry): one point on the map.
package com.tencent.tencentmap.mapsdk.vector.utils.clustering;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}

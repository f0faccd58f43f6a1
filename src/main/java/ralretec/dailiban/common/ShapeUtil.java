/*
 * Computes the area and the bounding-box center of a polygon given as Baidu map LatLng vertices,
 * through one lazily created shared instance.
 */
package ralretec.dailiban.common;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * 地图上多边形的面积与中心点
 */
public class ShapeUtil {
    static ShapeUtil shapeUtil;
    /**
     * 地球半径（米）
     */
    private static final double EARTH_RADIUS = 6378137.0;

    public static synchronized ShapeUtil getInstance() {
        if (shapeUtil == null) {
            shapeUtil = new ShapeUtil();
        }
        return shapeUtil;
    }

    /**
     * 多边形面积（平方米），按球面多边形公式计算；少于三个点为0
     */
    public double getTotalArea(List<LatLng> points) {
        int size = points.size();
        if (size < 3) {
            return 0;
        }
        double sum = 0;
        // Each edge adds its longitude change in radians times (2 + sin lat1 + sin lat2); the
        // modulo closes the ring by pairing the last vertex with the first.
        for (int i = 0; i < size; i++) {
            LatLng p1 = points.get(i);
            LatLng p2 = points.get((i + 1) % size);
            sum += Math.toRadians(p2.longitude - p1.longitude)
                    * (2 + Math.sin(Math.toRadians(p1.latitude)) + Math.sin(Math.toRadians(p2.latitude)));
        }
        // The absolute value makes vertex direction irrelevant. Example: corners (0,0), (0,1),
        // (1,1), (1,0) give a sum near -0.000609, which times R²/2 is about 1.24e10 square metres.
        return Math.abs(sum * EARTH_RADIUS * EARTH_RADIUS / 2);
    }

    /**
     * 多边形外接矩形的中心点
     */
    public LatLng getCenterPoint(List<LatLng> points) {
        // Starting bounds are the opposite extremes, so the first point sets them; an empty list
        // leaves them as they are and yields (0, 0).
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng p : points) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        return new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
    }
}

// Stand-in data for the Baidu location and search services: the named places they answer from.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fourteen fixed places in three cities; nearest keeps the first of equal distances and within
 * keeps list order.
 */
public class StubPlaces {

    public static final List<PoiInfo> PLACES = Arrays.asList(
            place("环球中心", "成都市", "四川省成都市武侯区天府大道北段1700号", 30.5710, 104.0653),
            place("金融城", "成都市", "四川省成都市高新区交子大道", 30.5800, 104.0610),
            place("世纪城会展中心", "成都市", "四川省成都市武侯区天府大道中段", 30.5560, 104.0670),
            place("天府广场", "成都市", "四川省成都市青羊区人民南路一段", 30.6574, 104.0658),
            place("春熙路", "成都市", "四川省成都市锦江区春熙路", 30.6545, 104.0781),
            place("宽窄巷子", "成都市", "四川省成都市青羊区长顺上街", 30.6640, 104.0530),
            place("天安门广场", "北京市", "北京市东城区东长安街", 39.9055, 116.3976),
            place("王府井", "北京市", "北京市东城区王府井大街", 39.9110, 116.4100),
            place("国家体育场", "北京市", "北京市朝阳区国家体育场南路1号", 39.9929, 116.3965),
            place("北京西站", "北京市", "北京市丰台区莲花池东路118号", 39.8946, 116.3220),
            place("人民广场", "上海市", "上海市黄浦区人民大道", 31.2317, 121.4726),
            place("外滩", "上海市", "上海市黄浦区中山东一路", 31.2400, 121.4900),
            place("东方明珠", "上海市", "上海市浦东新区世纪大道1号", 31.2397, 121.4998),
            place("虹桥火车站", "上海市", "上海市闵行区申贵路1500号", 31.1940, 121.3200));

    private static PoiInfo place(String name, String city, String address, double lat, double lon) {
        PoiInfo info = new PoiInfo();
        info.name = name;
        info.city = city;
        info.address = address;
        info.location = new LatLng(lat, lon);
        return info;
    }

    /**
     * Equirectangular distance in metres.
     */
    public static double distance(LatLng a, LatLng b) {
        // Longitude difference shrinks by the cosine of mean latitude; one degree counts as 111320
        // metres.
        double x = (b.longitude - a.longitude) * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
        double y = b.latitude - a.latitude;
        return Math.sqrt(x * x + y * y) * 111320;
    }

    public static PoiInfo nearest(LatLng latLng) {
        PoiInfo nearest = PLACES.get(0);
        for (PoiInfo info : PLACES) {
            if (distance(latLng, info.location) < distance(latLng, nearest.location)) {
                nearest = info;
            }
        }
        return nearest;
    }

    public static List<PoiInfo> within(LatLng latLng, double metres) {
        List<PoiInfo> list = new ArrayList<>();
        for (PoiInfo info : PLACES) {
            if (distance(latLng, info.location) <= metres) {
                list.add(info);
            }
        }
        return list;
    }
}

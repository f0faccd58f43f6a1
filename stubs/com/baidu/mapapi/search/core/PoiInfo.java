// Stand-in for the Baidu search SDK's PoiInfo.
package com.baidu.mapapi.search.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

/**
 * Only four place fields; the parcel writes name, city, address, location and reads them back in
 * that order.
 */
public class PoiInfo implements Parcelable {
    public String name;
    public String city;
    public String address;
    public LatLng location;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(city);
        dest.writeString(address);
        dest.writeParcelable(location, flags);
    }

    public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel in) {
            PoiInfo info = new PoiInfo();
            info.name = in.readString();
            info.city = in.readString();
            info.address = in.readString();
            info.location = in.readParcelable(LatLng.class.getClassLoader());
            return info;
        }

        @Override
        public PoiInfo[] newArray(int size) {
            return new PoiInfo[size];
        }
    };
}

// Stand-in for Baidu location's fix (com.baidu.location.BDLocation): the values of one fix, with
// the getters the app reads. The stand-in device never gets a fix, so none is ever delivered.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing in this stub sets these fields and it has no setters, so every getter gives 0,
 * false-like zero or null, and getPoiList an empty list, whereas the SDK fills each fix it
 * delivers.
 */
public class BDLocation {
    /** Location type of a fix that failed on the location server. */
    public static final int TypeServerError = 167;

    private int locType;
    private String time;
    private double latitude;
    private double longitude;
    private float radius;
    private String countryCode;
    private String country;
    private String cityCode;
    private String city;
    private String district;
    private String street;
    private String addrStr;
    private String locationDescribe;
    private float direction;
    private List<Poi> poiList = new ArrayList<Poi>();
    private float speed;
    private int satelliteNumber;
    private double altitude;
    private int operators;

    public int getLocType() {
        return locType;
    }

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountry() {
        return country;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public float getDirection() {
        return direction;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    public float getSpeed() {
        return speed;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public double getAltitude() {
        return altitude;
    }

    public int getOperators() {
        return operators;
    }
}

/*
 * Holds a resolved location: address parts as strings, latitude and lontitude as doubles, a
 * radius, and points of interest. The poi array and the pois list are separate fields, and the
 * three methods here touch only pois.
 */
package cn.valririo.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JiaLocationBean implements Serializable {

    public String country; // 国家  美国
    public String countryCode; // 国家code  US
    public String district; // 区县  静安区
    public String city; // 城市  上海市
    public String citycode; // 城市code  160
    public String Street; // 街道  广中西路
    public String direction; // 门牌
    public double latitude; // 纬度
    public double lontitude; // 经度
    public String describe; // 地理位置的描述描
    public float radius;
    public String[] poi;
    public List<String> pois;
    public String addr; // 详细的地理位置信息
    public String operationers;

    /**
     * Creates pois on first use, so callers never need a prior null check.
     */
    public void addPoi(String poi) {
        if (pois == null) {
            pois = new ArrayList<>();
        }
        pois.add(poi);
    }

    public List<String> getPoi() {
        return pois;
    }

    /**
     * Leaves a null list null and empties an existing one in place.
     */
    public void clearPoi() {
        if (pois != null) {
            pois.clear();
        }
    }
}

/*
 * Groups measured items under one name and a shared unit string.
 */
package cn.valririo.bean;

import java.util.List;

public class JiaHydroelectricDetailed {

    public String name;
    public List<JiaHydroelectricDetailedItem> items;
    public String unit;

}

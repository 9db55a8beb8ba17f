/*
 * One individual need item: id, name, units, and price and description kept as strings.
 */
package cn.valririo.bean;

import java.io.Serializable;

/**
 * 个性需求
 *
 */

public class JiaNeedItemBean implements Serializable {

    public String id;
    public String name;

    public String units;
    public String price;
    public String detailedDescription;
}

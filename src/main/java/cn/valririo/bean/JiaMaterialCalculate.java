/*
 * Holds one material's id, name, icon and unit, with per-item amounts plus a single specification
 * and a list of them.
 */
package cn.valririo.bean;

import java.util.List;

public class JiaMaterialCalculate {

    public String _id;

    public String name;

    public String icon;

    public String unit;

    //数量
    public List<JiaMaterialCalculateChild> materialAmountList;

    //规格
    public String specification;

    public List<String> specifications;
}

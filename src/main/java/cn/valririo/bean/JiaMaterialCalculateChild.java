package cn.valririo.bean;

public class JiaMaterialCalculateChild {

    //名称：地板砖
    public String name;

    //0、地砖，1、墙砖  2、耐磨地板 3、复合地板 4、实木地板 5、wall skirting 6、floor skirting 7、窄板铺贴地板
    public int seqNo;

    //数量
    public int amount;

    //面积
    public double area;

    //单位
    public String unit;

    //规格
    public String specification;
}

/*
 * Holds the measured figures of one area, identified by seqNo, with every measurement kept as a
 * string; the number after each field points into the list in name's comment, not to the
 * declaration order.
 */
package cn.valririo.bean;

import java.io.Serializable;

public class JiaAreaBean implements Serializable {
    public int seqNo;
    public String name;//1、层高2、吊顶标高3、地面标高4、边线长5、墙净面积6、吊顶面积7、梁交面积8、地面面积9天花圆10墙面抹灰11地面找平
        public String ceillingHeight;//1
        public String floorHeight;//2
        public String skirtingHeight;//3
        public String wallfaceArea;//5
        public String ceillingRound;//4
        public String beamArea;//7
        public String area;//8
        public String floorRound;//6
        public String windoorArea;//9 门窗
        public int sortNo = 1000; // 区域(卧室1,客厅2,餐厅3)的排序号,值越小位置越靠前，默认是1000
}

/*
 * Lists, for one room given by name and seqNo, its material needs; each item is an inner-class
 * instance with id, names, unit, spec and a fractional amount.
 */
package cn.valririo.bean;

import java.util.List;

// 每个材料的需求
public class JiaNeedMaterialCalculateBean {

    public String roomName;
    public int roomSeqNo;

    public List<NeedMaterialCalculateItem> materials;

    public class NeedMaterialCalculateItem {
        public String materialId; //         材料的ID

        public String materialName; //                描述中文名，例如 '地砖'
        public String unit; //                  单位
        public String specification; //                  规格
        public double amount; //                   数量
    }

}

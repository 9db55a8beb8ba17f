/*
 * Holds a room seqNo and, per material, an id, specification and integer amount.
 */
package cn.valririo.bean;

import java.util.List;

public class NeedMaterialCalculateBean {

    public int roomSeqNo;
    public class NeedMaterial {
        public String materialId;
        public String specification;
        public int amount;
    }
    private List<NeedMaterial> materials;

}

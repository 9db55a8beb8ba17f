/*
 * Maps one room material, keyed by id, elementId, version and mId, to its basic decoration items.
 * materialtype and spaceType take 1, 2 or 4, positionType takes 1 to 4; Ext and BasicDecoration
 * are inner classes needing enclosing instances.
 */
package cn.valririo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 房间材料和工种的对应关系
 */

public class JiaRoomMaterialRoadWorkBean implements Serializable {

    public String id;
    public String elementId;
    public String version;
    public String mId;
    public String name;

    public int materialtype; // 1 => 地面， 2 => 顶面，4 => 墙面
    public int spaceType; // 1 => 常规，2 => 排风口 ，4 => 门口
    public int positionType; // 1 => 内墙，2 => 梁柱，3 => 窗台线, 4 => 踢脚线

    public Ext ext;

    public class Ext implements Serializable {

        public List<BasicDecoration> basicDecoration;

        public class BasicDecoration implements Serializable {
            public String id;
            public String units;
            public String auxiliaryIds;
            public String name;
            public String cItemType; // 施工，主材，辅材 0 主材  1 辅材  2 人工
        }
    }
}

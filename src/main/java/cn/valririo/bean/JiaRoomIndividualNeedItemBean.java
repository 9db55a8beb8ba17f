package cn.valririo.bean;

/**
 * 个性需求
 *
 */

public class JiaRoomIndividualNeedItemBean {

    public String id;
    public String name;

    /**
     * The values 1, 2 and 4 are powers of two, so they may be combined as flags.
     */
    public int materialtype; //    1 => 地面， 2 => 顶面，4 => 墙面
    public int positionType; //     1 => 内墙，2 => 梁柱，3 => 窗台线 , 4 => 踢脚线
    /**
     * Also uses 1, 2 and 4, while positionType counts through 3 instead.
     */
    public int spaceType; //    1 => 常规，2 => 排风口 ，4 => 门口

    public String version; //            版本号
}

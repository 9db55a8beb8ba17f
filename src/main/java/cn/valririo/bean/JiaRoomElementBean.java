package cn.valririo.bean;

public class JiaRoomElementBean {

    public String elementId;
    /**
     * The accepted values depend on whether the layout is new or old.
     */
    public String type; // 新户型:WALL SHELL SLOPE SLOPEWALL 老户型:WALL ROOM
}

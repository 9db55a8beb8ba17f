package cn.valririo.bean;

public class MJShoppingBean {

    public String name;//客户姓名
    public String date;//量房时间
    public String addr;//客户地址
    public String pers;//客户联系人
    /**
     * Kept as text alongside the other display strings.
     */
    public String design;//户型图
    public String price;//设计报价

}

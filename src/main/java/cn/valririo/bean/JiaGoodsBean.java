/*
 * Describes one goods item with its original and promotional price, an optional gift and a
 * promotion time window, all held as strings, on top of JiaBaseResponse. isTimeLimit and haveGifts
 * start false and are separate fields, not computed here from the other values.
 */
package cn.valririo.bean;

import cn.valririo.response.JiaBaseResponse;

/**
 * 商品类型
 */
public class JiaGoodsBean extends JiaBaseResponse {
    public boolean isTimeLimit = false;
    public boolean haveGifts = false;

    public String id;//	商品id
    public String type;//	商品类型
    public String goodsDesc;//	商品详情
    public String goodsPrice;//	商品原价
    public String preferentialPrice;//	商品活动价格
    public String giftName;//	赠品名称
    public String giftPrice;//	赠品原价
    public String giftIcon;
    public String giftDesc;//	赠品详情
    public String limitStartTime;//	商品优惠开始时间
    public String limitEndTime;//	商品优惠结束时间
}

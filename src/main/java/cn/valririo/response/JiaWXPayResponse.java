/*
 * WeChat order result: the order id plus the app id, partner id, prepay id, nonce, timestamp,
 * package and sign values.
 */
package cn.valririo.response;

/**
 * 微信统一下单结果，字段拷贝到 PayReq
 */
public class JiaWXPayResponse extends JiaBaseResponse {
    public String orderId;
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String packageValue;
    public String sign;
}

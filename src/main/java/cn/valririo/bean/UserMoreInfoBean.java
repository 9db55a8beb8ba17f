package cn.valririo.bean;

import java.io.Serializable;

/**
 * 本地保存的其它用户信息
 */
public class UserMoreInfoBean implements Serializable {
    public String token;
    public boolean mjVideoPopFlag;
    public String advertId;
    public String advertClickUrl;
    public int advertExistTime;
    public String sosHelpUr;
    public String launchWindowId;
}

package cn.valririo.bean;

import java.util.List;

/**
 * 第三方分享厂商
 */
public class JiaThirdShareBean {
    private String vendorId;
    private String name;
    private String logoUrl;
    private List<JiaThirdShareContentBean> vendorFields;

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public List<JiaThirdShareContentBean> getVendorFields() {
        return vendorFields;
    }

    public void setVendorFields(List<JiaThirdShareContentBean> vendorFields) {
        this.vendorFields = vendorFields;
    }
}

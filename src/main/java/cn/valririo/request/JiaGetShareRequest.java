/*
 * Sends a house file to a vendor. The phone, house ID, vendor ID and vendor field entries sit in a
 * private Body, reachable only through the getter and setter pairs. No token is added in this
 * class.
 */
package cn.valririo.request;

import cn.valririo.bean.JiaThirdShareContentBean;
import cn.valririo.bean.RequestBean;

import java.util.List;

public class JiaGetShareRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/house/file/toVendor";
    /**
     * Private and created with the request, so each field stays null until its setter runs.
     */
    private Body body = new Body();

    public JiaGetShareRequest() {

    }

    @Override
    public String getRequestName() {
        return action;
    }

    public String getHouseId() {
        return body.houseId;
    }

    public void setHouseId(String houseId) {
        body.houseId = houseId;
    }

    public String getVendorId() {
        return body.vendorId;
    }

    public void setVendorId(String vendorId) {
        body.vendorId = vendorId;
    }

    public List<JiaThirdShareContentBean> getVendorFields() {
        return body.vendorFields;
    }

    /**
     * Keeps the list reference as given, and the getter returns that same list, so edits made
     * through either one change the request.
     */
    public void setVendorFields(List<JiaThirdShareContentBean> vendorFields) {
        body.vendorFields = vendorFields;
    }

    public String getPhone() {
        return body.phone;
    }

    public void setPhone(String phone) {
        body.phone = phone;
    }

    class Body {
        private String phone;
        private String houseId;
        private String vendorId;
        private List<JiaThirdShareContentBean> vendorFields;
    }
}

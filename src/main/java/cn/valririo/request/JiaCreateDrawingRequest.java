/*
 * Builds the parameters for a drawing-image export. The setters write into a package-private Body,
 * and getRequestName supplies the endpoint path. The token is captured once, when the request
 * object is created.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

public class JiaCreateDrawingRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/vendor/export/drawingImgs";

    public void setHouseId(String houseId) {
        body.houseId = houseId;
    }

    public void setFileId(String fileId) {
        body.fileId = fileId;
    }

    /**
     * width and height are ints, so they stay 0 if these setters are never called.
     */
    public void setWidth(int width) {
        body.width = width;
    }

    public void setHeight(int height) {
        body.height = height;
    }

    public void setType(String type) {
        body.type = type;
    }

    /**
     * Package-private, so code outside this package can fill it only through the setters above.
     */
    Body body = new Body();

    @Override
    public String getRequestName() {
        return action;
    }

    class Body {
        public String token = AccountManager.getInstance().getToken();
        public String houseId;
        public String fileId;
        public int width;
        public int height;
        public String type;
    }
}

/*
 * Version-check request for /app/version; its body is filled on creation with this app's package
 * name and current version name from Utils.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.Utils;

/**
 * 检查版本更新
 */
public class JiaVersionUpdateRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/app/version";

    @Override
    public String getRequestName() {
        return action;
    }

    private Body body = new Body();

    class Body {
        private String packageName = Utils.getPackageName();
        private String currentVersion = Utils.getVersionName();
    }
}

/*
 * Tutorial response holding a page url or a list of VedioBean entries, each with a getter and
 * setter; the error code and message come from the base class.
 */
package cn.valririo.response;

import cn.valririo.bean.VedioBean;

import java.util.List;

/**
 * 教程：url 不为空时显示网页，否则显示视频列表
 */
public class JiaVideoListResponse extends JiaBaseResponse {
    private String url;
    private List<VedioBean> list;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<VedioBean> getList() {
        return list;
    }

    public void setList(List<VedioBean> list) {
        this.list = list;
    }
}

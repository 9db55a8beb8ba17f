/*
 * Wraps a list of JiaPhotoBean; the list constructor keeps the caller's list itself, and the empty
 * constructor leaves it null.
 */
package cn.valririo.bean;

import java.io.Serializable;
import java.util.List;

public class JiaPhototListBean implements Serializable {

    private List<JiaPhotoBean> list;
    public List<JiaPhotoBean> getList() {
        return list;
    }

    public void setList(List<JiaPhotoBean> list) {
        this.list = list;
    }
    public JiaPhototListBean(List<JiaPhotoBean> list) {
        this.list=list;
    }
    public JiaPhototListBean() {
    }
}

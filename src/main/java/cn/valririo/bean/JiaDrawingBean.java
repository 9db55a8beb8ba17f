/*
 * Names one drawing with its list of image urls, which starts empty rather than null.
 */
package cn.valririo.bean;

import java.util.ArrayList;
import java.util.List;

public class JiaDrawingBean {

    public String name;
    public List<String> url = new ArrayList<String>();
    public int sortNo = 1000; // 图纸的排序号,值越小位置越靠前，默认是1000
}

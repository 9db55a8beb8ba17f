/*
 * Holds a city name and its id; the empty constructor builds it blank.
 */
package cn.valririo.bean;

import java.io.Serializable;

public class JiaCityBean implements Serializable {

    /**
     * name: "北京市",
     * id: "dwdwd131232"
     */
    public String name;
    public String id;

    public JiaCityBean() {
    }
}

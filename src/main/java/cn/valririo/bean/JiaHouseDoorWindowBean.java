/*
 * Counts doors, windows and yakou openings and lists each one's width and height; WHInfo is an
 * inner class, so building one needs an enclosing instance.
 */
package cn.valririo.bean;

import java.io.Serializable;
import java.util.List;

public class JiaHouseDoorWindowBean implements Serializable {

    public int doorAmount;
    public int windowAmount;
    public int yakouAmount;
    public List<WHInfo> doorList;
    public List<WHInfo> windowList;
    public List<WHInfo> yakouList;

    public class WHInfo implements Serializable{
        public double width;
        public double height;
    }
}

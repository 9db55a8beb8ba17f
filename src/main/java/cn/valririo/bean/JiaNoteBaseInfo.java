package cn.valririo.bean;

import java.io.Serializable;

public class JiaNoteBaseInfo implements Serializable {
    private String name;//名称
    private String measureTime;//量房时间

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }
}

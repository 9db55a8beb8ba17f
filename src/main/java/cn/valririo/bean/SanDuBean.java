package cn.valririo.bean;

import java.io.Serializable;

public class SanDuBean implements Serializable {
    private String from;//来源

    public String getFrom() {
        return from;
    }
}

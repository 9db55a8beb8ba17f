/*
 * Serializable base that the response classes here extend, holding the error code and message,
 * each with a getter and setter.
 */
package cn.valririo.response;

import java.io.Serializable;

/**
 * 响应基类：errorCode 为 0 表示成功
 */
public class JiaBaseResponse implements Serializable {
    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}

package com.u2.sdk.domain;

/**
 * 通用结果: a 为 "1" 表示成功, b 为提示信息.
 */
public class ABCResult {

    private String a;
    private String b;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }
}

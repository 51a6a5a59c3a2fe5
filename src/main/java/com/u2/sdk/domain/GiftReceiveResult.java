package com.u2.sdk.domain;

/**
 * 领取礼包结果: a 为 "1" 表示领取成功, b 为提示信息, c 为礼包码.
 */
public class GiftReceiveResult {

    private String a;
    private String b;
    private String c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }
}

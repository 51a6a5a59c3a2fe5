package com.u2.sdk.domain;

/**
 * 订单查询结果: z 为 1 表示已支付.
 */
public class ZbcResult {

    private int z;

    public int getZ() {
        return z;
    }
}

package com.u2.sdk.domain;

/**
 * 选择抵扣券, null 表示不使用.
 */
public interface SetOnSelectDeduction {

    void getDeduction(DeductionInfoResult.DataBean bean);
}

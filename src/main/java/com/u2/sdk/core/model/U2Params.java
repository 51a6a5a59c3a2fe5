/*
 * Base for parameter objects: subclasses implement checkResult and can use the package-private
 * string helpers.
 */
package com.u2.sdk.core.model;

public abstract class U2Params {

    /**
     * 参数校验
     * @return check结果
     */
    abstract U2Pair<Boolean, String> checkResult();

    /**
     * 判断字符串是否为空
     * @return 为null或空串时返回true
     */
    boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * 判断字符串是否为数字
     * @return 为整数或小数时返回true
     */
    boolean isDigits(String str) {
        // Accepts an optional minus sign, digits and an optional fraction: "-12.5" passes, while
        // "1.", ".5" and "1e3" fail.
        return str != null && !str.isEmpty() && str.matches("^-?\\d+(\\.\\d+)?$");
    }
}

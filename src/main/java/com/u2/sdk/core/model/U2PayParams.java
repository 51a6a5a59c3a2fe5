/*
 * Pay parameters with a check of the three values that must be present.
 */
package com.u2.sdk.core.model;

/**
 * 支付参数
 */
public class U2PayParams extends U2Params {

    public String roleid;
    public String money;
    public String serverid;
    public String productname;
    public String productdesc;
    public String attach;

    public U2PayParams(String roleid, String money, String serverid, String productname, String productdesc, String attach) {
        this.roleid = roleid;
        this.money = money;
        this.serverid = serverid;
        this.productname = productname;
        this.productdesc = productdesc;
        this.attach = attach;
    }

    @Override
    public U2Pair<Boolean, String> checkResult() {
        // Checks run in order and the first failure is returned. roleid "1001", money "6" and
        // serverid "s1" pass. productname, productdesc and attach are never checked.
        if (isEmpty(roleid)) {
            return new U2Pair<>(false, "roleid 不能为空");
        }
        if (!isDigits(money)) {
            return new U2Pair<>(false, "money 必须为数字");
        }
        if (isEmpty(serverid)) {
            return new U2Pair<>(false, "serverid 不能为空");
        }
        return new U2Pair<>(true, "");
    }
}

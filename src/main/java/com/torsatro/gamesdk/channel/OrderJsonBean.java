/*
 * Read-only holder of one order. Its field names equal the keys of the pay JSON that GameActivity
 * sends, and every value, money included, is a string.
 */
package com.torsatro.gamesdk.channel;

/**
 * 聚合渠道传入的订单
 */
public class OrderJsonBean {

    private String roleid;
    private String money;
    private String serverid;
    private String productname;
    private String productdesc;
    private String attach;

    public String getRoleid() {
        return roleid;
    }

    public String getMoney() {
        return money;
    }

    public String getServerid() {
        return serverid;
    }

    public String getProductname() {
        return productname;
    }

    public String getProductdesc() {
        return productdesc;
    }

    public String getAttach() {
        return attach;
    }
}

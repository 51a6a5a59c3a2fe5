/*
 * Wraps a String code and msg around data, a list of lists of DataBean, so entries come grouped in
 * inner lists. DataBean is a mutable holder whose select field starts as "0", while its other
 * fields start as null or 0. Setters store values unchanged and getters hand them back, with no
 * checks.
 */
package com.u2.sdk.domain;

import java.util.List;

public class DeductionInfoResult {

    private String code;
    private String msg;
    /**
     * Data has two levels: the outer list holds groups, and each group is a list of DataBean.
     * Either level may be null or empty, and nothing here guards against that.
     */
    private List<List<DataBean>> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<List<DataBean>> getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<List<DataBean>> data) {
        this.data = data;
    }

    public static class DataBean {

        private String agent;
        private String av;
        private String av_time;
        private int cid;
        /**
         * coupon_money is a double, while pay_money is an int.
         */
        private double coupon_money;
        private String coupon_name;
        /**
         * end_time and start_time are ints here, while av_time is a String.
         */
        private int end_time;
        private String gamename;
        private int gid;
        private int id;
        private int pay_money;
        private int start_time;
        private int status;
        /**
         * vip_coupon is an int, and no range is enforced.
         */
        private int vip_coupon;
        /**
         * Starts as "0", so getSelect returns that String rather than null before any setSelect
         * call. setSelect(null) still stores null.
         */
        private String select="0";

        public String getAgent() {
            return agent;
        }

        public String getAv() {
            return av;
        }

        public String getAv_time() {
            return av_time;
        }

        public int getCid() {
            return cid;
        }

        public double getCoupon_money() {
            return coupon_money;
        }

        public String getCoupon_name() {
            return coupon_name;
        }

        public int getEnd_time() {
            return end_time;
        }

        public String getGamename() {
            return gamename;
        }

        public int getGid() {
            return gid;
        }

        public int getId() {
            return id;
        }

        public int getPay_money() {
            return pay_money;
        }

        public String getSelect() {
            return select;
        }

        public int getStart_time() {
            return start_time;
        }

        public int getStatus() {
            return status;
        }

        public int getVip_coupon() {
            return vip_coupon;
        }

        public void setAgent(String agent) {
            this.agent = agent;
        }

        public void setAv(String av) {
            this.av = av;
        }

        public void setAv_time(String av_time) {
            this.av_time = av_time;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public void setCoupon_money(double coupon_money) {
            this.coupon_money = coupon_money;
        }

        public void setCoupon_name(String coupon_name) {
            this.coupon_name = coupon_name;
        }

        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        public void setGamename(String gamename) {
            this.gamename = gamename;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPay_money(int pay_money) {
            this.pay_money = pay_money;
        }

        public void setSelect(String select) {
            this.select = select;
        }

        public void setStart_time(int start_time) {
            this.start_time = start_time;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setVip_coupon(int vip_coupon) {
            this.vip_coupon = vip_coupon;
        }
    }
}

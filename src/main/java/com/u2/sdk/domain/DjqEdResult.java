/*
 * Holds one page of ListsBean records with now_page and total_page, read and written through plain
 * accessors. Every ListsBean field is a String, ids and money included, so any numeric use needs
 * parsing. Nothing is validated or converted, and unset fields stay null.
 */
package com.u2.sdk.domain;

import java.util.List;

public class DjqEdResult {

    private int now_page;
    private int total_page;
    /**
     * Stored by reference, and null until setLists is called.
     */
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public int getNow_page() {
        return now_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setLists(List<ListsBean> lists) {
        this.lists = lists;
    }

    public void setNow_page(int now_page) {
        this.now_page = now_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    /**
     * Compared with DealResult.ListsBean, gid, id and pay_money are Strings here rather than ints.
     * Turning them into numbers needs Integer.parseInt or similar, which throws
     * NumberFormatException on non-numeric text.
     */
    public static class ListsBean {

        private String agent;
        private String av_time;
        /**
         * coupon_money is a String, so two amounts cannot be added without parsing them first.
         */
        private String coupon_money;
        private String coupon_name;
        private String end_time;
        private String gamename;
        private String gid;
        private String id;
        private String pay_money;
        private String start_time;
        /**
         * status and use are separate Strings, and nothing links them.
         */
        private String status;
        private String use;

        public String getAgent() {
            return agent;
        }

        public String getAv_time() {
            return av_time;
        }

        public String getCoupon_money() {
            return coupon_money;
        }

        public String getCoupon_name() {
            return coupon_name;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getGamename() {
            return gamename;
        }

        public String getGid() {
            return gid;
        }

        public String getId() {
            return id;
        }

        public String getPay_money() {
            return pay_money;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getStatus() {
            return status;
        }

        public String getUse() {
            return use;
        }

        public void setAgent(String agent) {
            this.agent = agent;
        }

        public void setAv_time(String av_time) {
            this.av_time = av_time;
        }

        public void setCoupon_money(String coupon_money) {
            this.coupon_money = coupon_money;
        }

        public void setCoupon_name(String coupon_name) {
            this.coupon_name = coupon_name;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setGamename(String gamename) {
            this.gamename = gamename;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPay_money(String pay_money) {
            this.pay_money = pay_money;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUse(String use) {
            this.use = use;
        }
    }
}

/*
 * Holds one page of ListsBean records together with now_page and total_page, all set and read
 * through plain accessors. Unlike ChargeRecordResult there is no code or msg wrapper; the paging
 * fields sit at the top level beside the list. Values are stored exactly as given: ints default to
 * 0, and Strings and the list default to null.
 */
package com.u2.sdk.domain;

import java.util.List;

public class DealResult {

    private int now_page;
    private int total_page;

    /**
     * setLists keeps the caller's list reference, and getLists returns that same object, so edits
     * on either side are shared.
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
     * Mixes number kinds: coupon_money is a double, while pay_money, remain_number and
     * total_number are ints, so only coupon_money can hold fractions.
     */
    public static class ListsBean {

        private String agent;
        private int cid;
        /**
         * A double, so a value such as 0.1 is held in binary floating point and sums of such
         * values may not be exact.
         */
        private double coupon_money;
        /**
         * start_time and end_time are Strings here but ints in DeductionInfoResult.DataBean, so
         * the two types cannot share date handling without conversion.
         */
        private String end_time;
        private String gamename;
        /**
         * The field is named getstatus, so its getter is getGetstatus and its setter is
         * setGetstatus.
         */
        private int getstatus;
        private int gid;
        private int id;
        private String name;
        private int pay_money;
        private String pic1;
        /**
         * remain_number is not checked against total_number, so a value above it is stored as is.
         */
        private int remain_number;
        private String start_time;
        private String time;
        private int total_number;

        public String getAgent() {
            return agent;
        }

        public int getCid() {
            return cid;
        }

        public double getCoupon_money() {
            return coupon_money;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getGamename() {
            return gamename;
        }

        public int getGetstatus() {
            return getstatus;
        }

        public int getGid() {
            return gid;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getPay_money() {
            return pay_money;
        }

        public String getPic1() {
            return pic1;
        }

        public int getRemain_number() {
            return remain_number;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getTime() {
            return time;
        }

        public int getTotal_number() {
            return total_number;
        }

        public void setAgent(String agent) {
            this.agent = agent;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public void setCoupon_money(double coupon_money) {
            this.coupon_money = coupon_money;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setGamename(String gamename) {
            this.gamename = gamename;
        }

        public void setGetstatus(int getstatus) {
            this.getstatus = getstatus;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPay_money(int pay_money) {
            this.pay_money = pay_money;
        }

        public void setPic1(String pic1) {
            this.pic1 = pic1;
        }

        public void setRemain_number(int remain_number) {
            this.remain_number = remain_number;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTotal_number(int total_number) {
            this.total_number = total_number;
        }
    }
}

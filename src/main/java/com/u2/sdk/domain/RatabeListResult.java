/*
 * Holds Strings a and b and a list of CBean rows; each row mixes int ids and flags, double
 * amounts, and String dates and text. All accessors store or return values unchanged, with no
 * validation and no link between fields such as date, time, uptime and acttime. The list is null
 * until setC runs and is returned as the same reference, so edits through getC() change this
 * object.
 */
package com.u2.sdk.domain;

import java.util.List;

public class RatabeListResult {

    private String a;
    private String b;
    private List<CBean> c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public List<CBean> getC() {
        return c;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setB(String b) {
        this.b = b;
    }

    public void setC(List<CBean> c) {
        this.c = c;
    }

    public static class CBean {

        private int id;
        private int gid;
        private String ext;
        /**
         * date, time, uptime and acttime are separate Strings; none is parsed, compared or derived
         * from another here.
         */
        private String date;
        private String time;
        private String gamename;
        /**
         * isdisplay, addition and state are ints with no declared range. Each reads 0 when never
         * set, so code that treats 0 as a meaningful state cannot tell it from a missing value.
         */
        private int isdisplay;
        private int addition;
        /**
         * money and user_amount are doubles, so decimal amounts are held as the nearest binary
         * value; 0.1 + 0.2 gives 0.30000000000000004. Display and equality checks therefore have
         * to round, for instance through BigDecimal or a fixed count of decimals.
         */
        private double money;
        private String uptime;
        private double user_amount;
        private String username;
        private String acttime;
        private String ext_pt;
        private String image;
        private int state;

        public String getActtime() {
            return acttime;
        }

        public int getAddition() {
            return addition;
        }

        public String getDate() {
            return date;
        }

        public String getExt() {
            return ext;
        }

        public String getExt_pt() {
            return ext_pt;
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

        public String getImage() {
            return image;
        }

        public int getIsdisplay() {
            return isdisplay;
        }

        public double getMoney() {
            return money;
        }

        public int getState() {
            return state;
        }

        public String getTime() {
            return time;
        }

        public String getUptime() {
            return uptime;
        }

        public double getUser_amount() {
            return user_amount;
        }

        public String getUsername() {
            return username;
        }

        public void setActtime(String acttime) {
            this.acttime = acttime;
        }

        public void setAddition(int addition) {
            this.addition = addition;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setExt_pt(String ext_pt) {
            this.ext_pt = ext_pt;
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

        public void setImage(String image) {
            this.image = image;
        }

        public void setIsdisplay(int isdisplay) {
            this.isdisplay = isdisplay;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setUptime(String uptime) {
            this.uptime = uptime;
        }

        public void setUser_amount(double user_amount) {
            this.user_amount = user_amount;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}

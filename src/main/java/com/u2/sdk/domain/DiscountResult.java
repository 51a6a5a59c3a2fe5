/*
 * Holds one BBean plus four loose values of types String, double, int and String, each with a
 * getter and setter and no logic. BBean is itself a flat holder of one double discount and seven
 * int fields.
 */
package com.u2.sdk.domain;

public class DiscountResult {

    /**
     * Null until setB is called, so a caller chaining getB().getDiscount() must handle that case.
     */
    private BBean b;
    private String c;
    /**
     * Defaults to 0.0 when never set.
     */
    private double d;
    private int x;
    private String z;

    public BBean getB() {
        return b;
    }

    public String getC() {
        return c;
    }

    public double getD() {
        return d;
    }

    public int getX() {
        return x;
    }

    public String getZ() {
        return z;
    }

    public void setB(BBean b) {
        this.b = b;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setD(double d) {
        this.d = d;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setZ(String z) {
        this.z = z;
    }

    /**
     * Every field except discount is an int, so start, end and addtime hold whole numbers only.
     * Nothing checks that start is not after end.
     */
    public static class BBean {

        private int addtime;
        /**
         * A double, so it can hold fractions; it defaults to 0.0.
         */
        private double discount;
        private int djq;
        private int end;
        private int gameid;
        private int id;
        private int start;
        private int status;

        public int getAddtime() {
            return addtime;
        }

        public double getDiscount() {
            return discount;
        }

        public int getDjq() {
            return djq;
        }

        public int getEnd() {
            return end;
        }

        public int getGameid() {
            return gameid;
        }

        public int getId() {
            return id;
        }

        public int getStart() {
            return start;
        }

        public int getStatus() {
            return status;
        }

        public void setAddtime(int addtime) {
            this.addtime = addtime;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public void setDjq(int djq) {
            this.djq = djq;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public void setGameid(int gameid) {
            this.gameid = gameid;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}

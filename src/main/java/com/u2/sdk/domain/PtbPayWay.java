/*
 * Holds Strings z and b and a CBean whose two int fields, zfb and wx, are read and written through
 * plain accessors. Both ints read 0 until set, so an unset value and an explicit 0 look the same
 * to a caller.
 */
package com.u2.sdk.domain;

public class PtbPayWay {

    private String z;
    private String b;
    private CBean c;

    public String getZ() {
        return z;
    }

    public String getB() {
        return b;
    }

    public CBean getC() {
        return c;
    }

    public void setZ(String z) {
        this.z = z;
    }

    public void setB(String b) {
        this.b = b;
    }

    public void setC(CBean c) {
        this.c = c;
    }

    public static class CBean {

        private int zfb;
        private int wx;

        public int getWx() {
            return wx;
        }

        public int getZfb() {
            return zfb;
        }

        public void setWx(int wx) {
            this.wx = wx;
        }

        public void setZfb(int zfb) {
            this.zfb = zfb;
        }
    }
}

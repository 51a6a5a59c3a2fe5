/*
 * Holds a state and msg String plus an InitData that carries a GameInfo and pay page settings.
 * checkValied decides success from state, and getMsg supplies a fallback text when msg is empty.
 * The fields are public, so code can set them directly and skip the setters. InitData and GameInfo
 * are flat holders with one derived check, isOutOfChina.
 */
package com.u2.sdk.domain;

import android.text.TextUtils;

public class InitResult {

    public String state;
    public String msg;
    public InitData data;


    /**
     * True only when state is exactly "ok". A null or empty state fails the isEmpty test, and the
     * match is case sensitive, so "OK" returns false.
     */
    public boolean checkValied() {
        return !TextUtils.isEmpty(state) && "ok".equals(state);
    }

    public InitData getData() {
        return data;
    }

    /**
     * Returns "err(unknow)" when msg is null or empty, so callers never get null from here,
     * although getState does return null when unset.
     */
    public String getMsg() {
        return TextUtils.isEmpty(msg) ? "err(unknow)" : msg;
    }

    public String getState() {
        return state;
    }

    public void setData(InitData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setState(String state) {
        this.state = state;
    }


    @Override
    public String toString() {
        // Includes data through its own toString, and prints null for unset fields.
        return "InitResult{" +
                "state='" + state + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class InitData {
        public GameInfo gameinfo;
        public String pay_page_type;
        public String pay_page_url;
        /**
         * An int that defaults to 0 when never set.
         */
        public int ip_area;

        public GameInfo getGameinfo() {
            return gameinfo;
        }

        public int getIp_area() {
            return ip_area;
        }

        public String getPay_page_type() {
            return pay_page_type;
        }

        public String getPay_page_url() {
            return pay_page_url;
        }

        /**
         * True only when ip_area equals 2; the default 0 and any other value give false.
         */
        public boolean isOutOfChina() {
            return 2 == ip_area;
        }

        public void setGameinfo(GameInfo gameinfo) {
            this.gameinfo = gameinfo;
        }

        public void setIp_area(int ip_area) {
            this.ip_area = ip_area;
        }

        public void setPay_page_type(String pay_page_type) {
            this.pay_page_type = pay_page_type;
        }

        public void setPay_page_url(String pay_page_url) {
            this.pay_page_url = pay_page_url;
        }

        @Override
        public String toString() {
            // gameinfo is printed with GameInfo's toString, which GameInfo does not override, so
            // it shows the default Object form. ip_area is not printed.
            return "InitData{" +
                    "gameinfo=" + gameinfo +
                    ", pay_page_type='" + pay_page_type + '\'' +
                    ", pay_page_url='" + pay_page_url + '\'' +
                    '}';
        }
    }

    public static class GameInfo {

        public String android_version;
        public String download_url;
        /**
         * engineOpen, clockTimeOpen, dayTimeOpen and isjiasu are ints with no range checks.
         */
        public int engineOpen;
        public int clockTimeOpen;
        public int dayTimeOpen;
        public int isjiasu;
        /**
         * A float, unlike the double fields used elsewhere in these files; it defaults to 0.0f.
         */
        public float jiasu_ratio;

        public String getAndroid_version() {
            return android_version;
        }

        public int getClockTimeOpen() {
            return clockTimeOpen;
        }

        public int getDayTimeOpen() {
            return dayTimeOpen;
        }

        public String getDownload_url() {
            return download_url;
        }

        public int getEngineOpen() {
            return engineOpen;
        }

        public int getIsjiasu() {
            return isjiasu;
        }

        public float getJiasu_ratio() {
            return jiasu_ratio;
        }

        public void setAndroid_version(String android_version) {
            this.android_version = android_version;
        }

        public void setClockTimeOpen(int clockTimeOpen) {
            this.clockTimeOpen = clockTimeOpen;
        }

        public void setDayTimeOpen(int dayTimeOpen) {
            this.dayTimeOpen = dayTimeOpen;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public void setEngineOpen(int engineOpen) {
            this.engineOpen = engineOpen;
        }

        public void setIsjiasu(int isjiasu) {
            this.isjiasu = isjiasu;
        }

        public void setJiasu_ratio(float jiasu_ratio) {
            this.jiasu_ratio = jiasu_ratio;
        }
    }
}

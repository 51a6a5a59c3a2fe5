/*
 * Holds a response made of a String code and msg, one CouponDTO and a list of DataDTO entries,
 * each reached through plain getters and setters. Every amount-like value here is a String, so any
 * arithmetic needs the caller to parse it first. No method checks or converts anything, and unset
 * fields stay null.
 */
package com.u2.sdk.domain;

import java.util.List;

public class ChannelResult {
    /**
     * This code is a String, unlike the int code in ChargeRecordResult, so comparisons must use
     * equals rather than ==.
     */
    private String code;
    private CouponDTO coupondata;
    /**
     * setData stores the given list reference itself, so later changes to that list show through
     * getData. Null is kept as null.
     */
    private List<DataDTO> data;
    private String msg;

    public String getCode() {
        return code;
    }

    public CouponDTO getCoupondata() {
        return coupondata;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCoupondata(CouponDTO coupondata) {
        this.coupondata = coupondata;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Carries only amount and amount_str, both Strings, and nothing keeps the two in step.
     */
    public static class CouponDTO {
        private String amount;
        private String amount_str;

        public String getAmount() {
            return amount;
        }

        public String getAmount_str() {
            return amount_str;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setAmount_str(String amount_str) {
            this.amount_str = amount_str;
        }
    }

    /**
     * One entry of the data list. All eight fields are Strings and start null, so a missing value
     * reads as null rather than as text.
     */
    public static class DataDTO {
        private String amount;
        private String amount_str;
        private String discount;
        private String icon;
        private String money_str;
        private String name;
        private String paytype;
        private String yue;

        public String getAmount() {
            return amount;
        }

        public String getAmount_str() {
            return amount_str;
        }

        public String getDiscount() {
            return discount;
        }

        public String getIcon() {
            return icon;
        }

        public String getMoney_str() {
            return money_str;
        }

        public String getName() {
            return name;
        }

        public String getPaytype() {
            return paytype;
        }

        public String getYue() {
            return yue;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setAmount_str(String amount_str) {
            this.amount_str = amount_str;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setMoney_str(String money_str) {
            this.money_str = money_str;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPaytype(String paytype) {
            this.paytype = paytype;
        }

        public void setYue(String yue) {
            this.yue = yue;
        }
    }
}

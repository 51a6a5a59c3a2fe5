/*
 * Holds an int code, a String msg and a nested DataDTO with two String amounts, all set and read
 * through plain accessors with no checks. code reads 0 and data reads null until set. amount and
 * amount_str are separate fields, so nothing keeps the text form in step with the other.
 */
package com.u2.sdk.domain;

public class PayCheckCoupon {

    private int code;
    private DataDTO data;
    private String msg;

    public int getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataDTO {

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
}

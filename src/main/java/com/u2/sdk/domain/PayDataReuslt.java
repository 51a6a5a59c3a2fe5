/*
 * Carries an int code, a String msg and a DataDTO holding three Strings named app, h5 and refer.
 * No method checks or derives anything, so data is null until setData runs, and callers must test
 * it before reading its fields.
 */
package com.u2.sdk.domain;

public class PayDataReuslt {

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

        /**
         * app and h5 are stored independently; either, both or neither may be null, and nothing
         * here picks one.
         */
        private String app;
        private String h5;
        private String refer;

        public String getApp() {
            return app;
        }

        public String getH5() {
            return h5;
        }

        public String getRefer() {
            return refer;
        }

        public void setApp(String app) {
            this.app = app;
        }

        public void setH5(String h5) {
            this.h5 = h5;
        }

        public void setRefer(String refer) {
            this.refer = refer;
        }
    }
}

/*
 * Holds a server reply made of a state string, a msg string and a nested Data record that carries
 * an address string, a numeric time and a random string. Callers use check() to decide whether the
 * reply is usable before they read data.
 */
package com.u2.sdk.core.model;

import android.text.TextUtils;

public class U2HostResult {
    /**
     * state : ok
     * msg : ok
     * data : {"ip":"http://203.0.113.10:5003/","time":1620724531,"random":"<random>"}
     */

    public String state;
    public String msg;
    public Data data;

    public boolean check() {
        // True only when state and msg both equal "ok" and data is present. For example, state
        // "ok" with msg "fail" gives false, and a null state fails the isEmpty test before equals
        // is reached.
        return !TextUtils.isEmpty(state) && "ok".equals(state) && !TextUtils.isEmpty(msg) && "ok".equals(msg) && data != null;
    }

    public Data getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getState() {
        return state;
    }

    public void setData(Data data) {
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
        return "U2HostResult{" +
                "state='" + state + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Payload that callers read after check() passes; its fields are public and can also be set
     * directly.
     */
    public static class Data {
        /**
         * ip : http://203.0.113.10:5003/
         * time : 1620724531
         * random : <random>
         */

        public String ip;
        public long time;
        public String random;

        public String getIp() {
            return ip;
        }

        public String getRandom() {
            return random;
        }

        public long getTime() {
            return time;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setRandom(String random) {
            this.random = random;
        }

        public void setTime(long time) {
            this.time = time;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "ip='" + ip + '\'' +
                    ", time=" + time +
                    ", random='" + random + '\'' +
                    '}';
        }


    }
}

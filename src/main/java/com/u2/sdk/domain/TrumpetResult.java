/*
 * Holds the result of a list request: a status code and message as strings, two untyped values,
 * and a list of DataBean entries, each with ids, names, a sign and two time strings.
 * ResultCode.parseTrumpetJson sets only code and msg on this object and puts the entries it builds
 * into a separate list, so data stays null there.
 */
package com.u2.sdk.domain;

import java.util.List;

public class TrumpetResult {

    private String code;
    private String msg;
    /**
     * ttb and djq are kept as plain Object, so callers must check the runtime type before using
     * them.
     */
    private Object ttb;
    private Object djq;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getTtb() {
        return ttb;
    }

    public Object getDjq() {
        return djq;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTtb(Object ttb) {
        this.ttb = ttb;
    }

    public void setDjq(Object djq) {
        this.djq = djq;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One list entry. ResultCode.parseTrumpetJson fills only id, username, nickname, sign and
     * login_time, so uid, gid and addtime stay null on the entries it builds.
     */
    public static class DataBean {

        private String id;
        private String uid;
        private String gid;
        private String username;
        private String nickname;
        private String sign;
        private String addtime;
        /**
         * Kept as the server's text rather than converted to a number or date.
         */
        private String login_time;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getGid() {
            return gid;
        }

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSign() {
            return sign;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getLogin_time() {
            return login_time;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setLogin_time(String login_time) {
            this.login_time = login_time;
        }
    }
}

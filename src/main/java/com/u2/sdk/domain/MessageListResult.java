/*
 * Holds one page of a listing: an int a, a String b, the int counters allnum and nowpage, and a
 * list of CBean rows, each with int id and channel plus five Strings. All access goes through
 * plain getters and setters with no checks, so allnum, nowpage and the list size need not agree
 * with one another.
 */
package com.u2.sdk.domain;

import java.util.List;

public class MessageListResult {

    private int a;
    private String b;
    /**
     * allnum and nowpage default to 0, so page 0 cannot be told apart from a page never set; the
     * list c stays null, not empty, until setC runs.
     */
    private int allnum;
    private int nowpage;
    private List<CBean> c;

    public int getAllnum() {
        return allnum;
    }

    public int getA() {
        return a;
    }

    public List<CBean> getC() {
        return c;
    }

    public String getB() {
        return b;
    }

    public int getNowpage() {
        return nowpage;
    }

    public void setAllnum(int allnum) {
        this.allnum = allnum;
    }

    public void setA(int a) {
        this.a = a;
    }

    public void setC(List<CBean> c) {
        this.c = c;
    }

    public void setB(String b) {
        this.b = b;
    }

    public void setNowpage(int nowpage) {
        this.nowpage = nowpage;
    }

    public static class CBean {

        private int id;
        private String addtime;
        private int channel;
        private String username;
        private String title;
        private String content;
        /**
         * ip is kept as plain text; nothing here parses it or checks its form.
         */
        private String ip;

        public int getId() {
            return id;
        }

        public String getAddtime() {
            return addtime;
        }

        public int getChannel() {
            return channel;
        }

        public String getUsername() {
            return username;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getIp() {
            return ip;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }
}

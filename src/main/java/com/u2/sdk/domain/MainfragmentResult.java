/*
 * Holds one response as a tree of plain mutable beans. The top level carries two String values and
 * a CBean, and that CBean groups five single nested beans plus a list of NewsBean entries. Data
 * moves only through public setters and getters, which validate, copy and derive nothing, so each
 * getter returns exactly the reference or primitive last stored. Every reference field is null and
 * the one int field is 0 until its setter runs. Nothing enforces an order of calls or ties one
 * section to another.
 */
package com.u2.sdk.domain;

import java.util.List;

public class MainfragmentResult {

    /**
     * a and b are both typed String here, while MessageListResult and MyGiftResult declare a as an
     * int, so code moving values between these classes cannot share one accessor type for a.
     */
    private String a;
    private String b;
    /**
     * c is the only route to the nested sections; while it is null, every chain such as
     * getC().getUinfo() throws NullPointerException, so callers must check it first.
     */
    private CBean c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public CBean getC() {
        return c;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setB(String b) {
        this.b = b;
    }

    public void setC(CBean c) {
        this.c = c;
    }

    /**
     * The sections sit side by side and none refers to another, so any subset may be null on its
     * own, and replacing one through its setter leaves the others untouched.
     */
    public static class CBean {

        private OtherBean other;
        private UinfoBean uinfo;
        private TinfoBean tinfo;

        private PostBean post;
        private GinfoBean ginfo;
        /**
         * setNews stores the caller's List reference and getNews returns that same reference, so
         * adding or removing entries through it changes this object's contents; it is null, not
         * empty, until set.
         */
        private List<NewsBean> news;

        public GinfoBean getGinfo() {
            return ginfo;
        }

        public List<NewsBean> getNews() {
            return news;
        }

        public OtherBean getOther() {
            return other;
        }

        public PostBean getPost() {
            return post;
        }

        public TinfoBean getTinfo() {
            return tinfo;
        }

        public UinfoBean getUinfo() {
            return uinfo;
        }

        public void setGinfo(GinfoBean ginfo) {
            this.ginfo = ginfo;
        }

        public void setNews(List<NewsBean> news) {
            this.news = news;
        }

        public void setOther(OtherBean other) {
            this.other = other;
        }

        public void setPost(PostBean post) {
            this.post = post;
        }

        public void setTinfo(TinfoBean tinfo) {
            this.tinfo = tinfo;
        }

        public void setUinfo(UinfoBean uinfo) {
            this.uinfo = uinfo;
        }

        /**
         * Three of the four fields are Strings named url_*, stored as given with no parsing or
         * check of their form; last_new_id is the only primitive field in this file.
         */
        public static class OtherBean {

            private String url_save_card;
            private String url_gold_center;
            /**
             * As an int, last_new_id reads 0 both when never set and when set to 0, so a 0 cannot
             * tell absent from zero, and no value above Integer.MAX_VALUE (2147483647) fits.
             */
            private int last_new_id;
            private String url_recharge_page;

            public int getLast_new_id() {
                return last_new_id;
            }

            public String getUrl_gold_center() {
                return url_gold_center;
            }

            public String getUrl_recharge_page() {
                return url_recharge_page;
            }

            public String getUrl_save_card() {
                return url_save_card;
            }

            public void setLast_new_id(int last_new_id) {
                this.last_new_id = last_new_id;
            }

            public void setUrl_gold_center(String url_gold_center) {
                this.url_gold_center = url_gold_center;
            }

            public void setUrl_recharge_page(String url_recharge_page) {
                this.url_recharge_page = url_recharge_page;
            }

            public void setUrl_save_card(String url_save_card) {
                this.url_save_card = url_save_card;
            }
        }

        /**
         * All ten fields are independent Strings; nothing links phone, phone2 and mobile, and none
         * is checked for format or emptiness.
         */
        public static class UinfoBean {

            private String id_card;
            private String nicename;
            private String phone2;
            private String mobile;
            /**
             * money, starcoin and money_other are Strings, so any arithmetic needs a parse such as
             * Double.parseDouble or new BigDecimal, which throws on null, empty or non-numeric
             * text; "12.50" parses, "" does not.
             */
            private String money;
            private String starcoin;
            private String djq;
            private String phone;
            private String money_other;
            private String avatar;

            public String getAvatar() {
                return avatar;
            }

            public String getDjq() {
                return djq;
            }

            public String getId_card() {
                return id_card;
            }

            public String getMobile() {
                return mobile;
            }

            public String getMoney() {
                return money;
            }

            public String getMoney_other() {
                return money_other;
            }

            public String getNicename() {
                return nicename;
            }

            public String getPhone() {
                return phone;
            }

            public String getPhone2() {
                return phone2;
            }

            public String getStarcoin() {
                return starcoin;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setDjq(String djq) {
                this.djq = djq;
            }

            public void setId_card(String id_card) {
                this.id_card = id_card;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public void setMoney_other(String money_other) {
                this.money_other = money_other;
            }

            public void setNicename(String nicename) {
                this.nicename = nicename;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setPhone2(String phone2) {
                this.phone2 = phone2;
            }

            public void setStarcoin(String starcoin) {
                this.starcoin = starcoin;
            }
        }

        /**
         * Holds three Strings prefixed t_. PostBean repeats t_title and t_desc and adds url, but
         * the two classes share no type, so code handling both must copy field by field.
         */
        public static class TinfoBean {

            private String t_title;
            private String t_desc;
            private String t_button;

            public String getT_button() {
                return t_button;
            }

            public String getT_desc() {
                return t_desc;
            }

            public String getT_title() {
                return t_title;
            }

            public void setT_button(String t_button) {
                this.t_button = t_button;
            }

            public void setT_desc(String t_desc) {
                this.t_desc = t_desc;
            }

            public void setT_title(String t_title) {
                this.t_title = t_title;
            }
        }

        public static class PostBean {

            private String url;
            private String t_title;
            private String t_desc;

            public String getT_desc() {
                return t_desc;
            }

            public String getT_title() {
                return t_title;
            }

            public String getUrl() {
                return url;
            }

            public void setT_desc(String t_desc) {
                this.t_desc = t_desc;
            }

            public void setT_title(String t_title) {
                this.t_title = t_title;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * All eight fields are Strings. pure_version and pure_version_android are two separate
         * values and nothing chooses between them, so a caller reads whichever it needs and gets
         * null when that one was not set.
         */
        public static class GinfoBean {

            private String qun;
            private String pure_version;
            private String pure_version_android;
            private String fanli;
            private String vip;
            private String gid;
            private String gamename;
            /**
             * box_content is kept as raw text, with no length limit or escaping applied here.
             */
            private String box_content;

            public String getBox_content() {
                return box_content;
            }

            public String getFanli() {
                return fanli;
            }

            public String getGamename() {
                return gamename;
            }

            public String getGid() {
                return gid;
            }

            public String getPure_version() {
                return pure_version;
            }

            public String getPure_version_android() {
                return pure_version_android;
            }

            public String getQun() {
                return qun;
            }

            public String getVip() {
                return vip;
            }

            public void setBox_content(String box_content) {
                this.box_content = box_content;
            }

            public void setFanli(String fanli) {
                this.fanli = fanli;
            }

            public void setGamename(String gamename) {
                this.gamename = gamename;
            }

            public void setGid(String gid) {
                this.gid = gid;
            }

            public void setPure_version(String pure_version) {
                this.pure_version = pure_version;
            }

            public void setPure_version_android(String pure_version_android) {
                this.pure_version_android = pure_version_android;
            }

            public void setQun(String qun) {
                this.qun = qun;
            }

            public void setVip(String vip) {
                this.vip = vip;
            }
        }

        /**
         * One entry of the news list. All nine fields are Strings, so id and tid compare as text,
         * where "10" sorts before "9" unless they are parsed first.
         */
        public static class NewsBean {

            private String pic1;
            private String tid;
            private String gamename;
            private String openurl;
            private String post_keywords;
            private String id;
            private String post_title;
            /**
             * post_date is text, not a date type. Ordering entries by it with String.compareTo
             * only matches time order when every value uses one fixed-width, zero-padded
             * year-month-day layout.
             */
            private String post_date;
            private String smeta;

            public String getGamename() {
                return gamename;
            }

            public String getId() {
                return id;
            }

            public String getOpenurl() {
                return openurl;
            }

            public String getPic1() {
                return pic1;
            }

            public String getPost_date() {
                return post_date;
            }

            public String getPost_keywords() {
                return post_keywords;
            }

            public String getPost_title() {
                return post_title;
            }

            public String getSmeta() {
                return smeta;
            }

            public String getTid() {
                return tid;
            }

            public void setGamename(String gamename) {
                this.gamename = gamename;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setOpenurl(String openurl) {
                this.openurl = openurl;
            }

            public void setPic1(String pic1) {
                this.pic1 = pic1;
            }

            public void setPost_date(String post_date) {
                this.post_date = post_date;
            }

            public void setPost_keywords(String post_keywords) {
                this.post_keywords = post_keywords;
            }

            public void setPost_title(String post_title) {
                this.post_title = post_title;
            }

            public void setSmeta(String smeta) {
                this.smeta = smeta;
            }

            public void setTid(String tid) {
                this.tid = tid;
            }
        }
    }
}

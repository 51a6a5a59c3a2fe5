/*
 * Wraps a paged list of ListsBean records under an int a, a String b and a CBean c. CBean carries
 * the paging values and the list, and each ListsBean is a flat record of twenty-nine String fields
 * with paired getters and setters. Nothing computes, validates or links values. Consistency
 * between the page counters and the list, or between fields such as part_num and remain_num, is
 * left to the code that fills and reads the object.
 */
package com.u2.sdk.domain;

import java.util.List;

public class MyGiftResult {

    /**
     * Being an int, a reads 0 when never set, and a stored 0 looks the same.
     */
    private int a;
    private String b;
    private CBean c;

    public int getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public CBean getC() {
        return c;
    }

    public void setA(int a) {
        this.a = a;
    }

    public void setB(String b) {
        this.b = b;
    }

    public void setC(CBean c) {
        this.c = c;
    }

    /**
     * now_page is a String while total_page is an int, so a last-page test needs
     * Integer.parseInt(now_page) first. With now_page "3" and total_page 3 the parsed values are
     * equal, while a null or "" now_page makes parseInt throw NumberFormatException.
     */
    public static class CBean {

        private String now_page;
        private int total_page;
        /**
         * lists is returned as the stored reference, not a copy, and is null until setLists runs,
         * so loops over getLists() need a null check.
         */
        private List<ListsBean> lists;

        public List<ListsBean> getLists() {
            return lists;
        }

        public String getNow_page() {
            return now_page;
        }

        public int getTotal_page() {
            return total_page;
        }

        public void setLists(List<ListsBean> lists) {
            this.lists = lists;
        }

        public void setNow_page(String now_page) {
            this.now_page = now_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        /**
         * Every field, including counts, flags and times, is a String, so any numeric, boolean or
         * time use needs parsing at the call site.
         */
        public static class ListsBean {

            private String name;
            private String card_context;
            private String excerpt;
            private String id;
            private String uid;
            private String sid;
            private String charge;
            private String cps_uid;
            /**
             * is_jk, is_cps and cps_status are kept as text and nothing maps them to booleans, so
             * a check must compare against the exact string the data holds.
             */
            private String cps_status;
            private String is_jk;
            private String is_cps;
            private String sort;
            private String start_time;
            private String gid;
            /**
             * start_time, end_time, get_time and time are text. Comparing them as times needs
             * parsing with a known format, because String.compareTo orders them correctly only
             * when all share one fixed-width layout.
             */
            private String end_time;
            private String part_num;
            /**
             * part_num and remain_num are independent Strings, and nothing keeps remain_num at or
             * below part_num. A derived figure must parse both: "20" and "5" give 5 of 20 left,
             * and "abc" throws on parse.
             */
            private String remain_num;
            private String status;
            private String card_num;
            private String get_time;
            private String time;
            private String gamename;
            private String vip;
            /**
             * card_id, card_type_id and id are three separate fields; setting one leaves the
             * others unchanged.
             */
            private String card_id;
            private String card_type_id;
            private String card_general;
            private String card_info;
            private String card_image;
            /**
             * card_image and card_image2 are stored side by side, with no rule here on which is
             * used or whether either is present.
             */
            private String card_image2;

            public String getCard_context() {
                return card_context;
            }

            public String getCard_general() {
                return card_general;
            }

            public String getCard_id() {
                return card_id;
            }

            public String getCard_image() {
                return card_image;
            }

            public String getCard_image2() {
                return card_image2;
            }

            public String getCard_info() {
                return card_info;
            }

            public String getCard_num() {
                return card_num;
            }

            public String getCard_type_id() {
                return card_type_id;
            }

            public String getCharge() {
                return charge;
            }

            public String getCps_status() {
                return cps_status;
            }

            public String getCps_uid() {
                return cps_uid;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getExcerpt() {
                return excerpt;
            }

            public String getGamename() {
                return gamename;
            }

            public String getGet_time() {
                return get_time;
            }

            public String getGid() {
                return gid;
            }

            public String getId() {
                return id;
            }

            public String getIs_cps() {
                return is_cps;
            }

            public String getIs_jk() {
                return is_jk;
            }

            public String getName() {
                return name;
            }

            public String getPart_num() {
                return part_num;
            }

            public String getRemain_num() {
                return remain_num;
            }

            public String getSid() {
                return sid;
            }

            public String getSort() {
                return sort;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getStatus() {
                return status;
            }

            public String getTime() {
                return time;
            }

            public String getUid() {
                return uid;
            }

            public String getVip() {
                return vip;
            }

            public void setCard_context(String card_context) {
                this.card_context = card_context;
            }

            public void setCard_general(String card_general) {
                this.card_general = card_general;
            }

            public void setCard_id(String card_id) {
                this.card_id = card_id;
            }

            public void setCard_image(String card_image) {
                this.card_image = card_image;
            }

            public void setCard_image2(String card_image2) {
                this.card_image2 = card_image2;
            }

            public void setCard_info(String card_info) {
                this.card_info = card_info;
            }

            public void setCard_num(String card_num) {
                this.card_num = card_num;
            }

            public void setCard_type_id(String card_type_id) {
                this.card_type_id = card_type_id;
            }

            public void setCharge(String charge) {
                this.charge = charge;
            }

            public void setCps_status(String cps_status) {
                this.cps_status = cps_status;
            }

            public void setCps_uid(String cps_uid) {
                this.cps_uid = cps_uid;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public void setExcerpt(String excerpt) {
                this.excerpt = excerpt;
            }

            public void setGamename(String gamename) {
                this.gamename = gamename;
            }

            public void setGet_time(String get_time) {
                this.get_time = get_time;
            }

            public void setGid(String gid) {
                this.gid = gid;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIs_cps(String is_cps) {
                this.is_cps = is_cps;
            }

            public void setIs_jk(String is_jk) {
                this.is_jk = is_jk;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPart_num(String part_num) {
                this.part_num = part_num;
            }

            public void setRemain_num(String remain_num) {
                this.remain_num = remain_num;
            }

            public void setSid(String sid) {
                this.sid = sid;
            }

            public void setSort(String sort) {
                this.sort = sort;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setVip(String vip) {
                this.vip = vip;
            }
        }
    }
}

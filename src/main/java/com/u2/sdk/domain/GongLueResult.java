/*
 * Holds one page of ListsBean records with now_page and total_page, and every ListsBean field is a
 * String. The accessors read and write the fields directly through this, with no checks.
 */
package com.u2.sdk.domain;

import java.util.List;

public class GongLueResult {
    /**
     * Declared before the paging ints here, unlike the sibling result classes; field order has no
     * effect on the accessors.
     */
    private List<ListsBean> lists;
    private int now_page;
    private int total_page;

    public List<ListsBean> getLists() {
        return this.lists;
    }

    public int getNow_page() {
        return this.now_page;
    }

    public int getTotal_page() {
        return this.total_page;
    }

    public void setLists(List<ListsBean> lists) {
        this.lists = lists;
    }

    public void setNow_page(int now_page) {
        this.now_page = now_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public static class ListsBean {
        /**
         * All six fields are Strings with no format check, so term_id and time need parsing for
         * numeric use, and url is not validated.
         */
        private String pic;
        private String post_title;
        private String tag;
        private String term_id;
        private String time;
        private String url;

        public String getPic() {
            return this.pic;
        }

        public String getPost_title() {
            return this.post_title;
        }

        public String getTag() {
            return this.tag;
        }

        public String getTerm_id() {
            return this.term_id;
        }

        public String getTime() {
            return this.time;
        }

        public String getUrl() {
            return this.url;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPost_title(String post_title) {
            this.post_title = post_title;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setTerm_id(String term_id) {
            this.term_id = term_id;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

/*
 * Holds one page of server-list data: the current page number, the total page count, and the
 * entries on that page, each with a server name, a day and an hour.
 */
package com.u2.sdk.domain;

import java.util.List;

public class ServerResult {

    private int now_page;
    private int total_page;
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public int getNow_page() {
        return now_page;
    }

    public int getTotal_page() {
        return total_page;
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

        private String servername;
        private String hour;
        private String day;
        /**
         * A public field with no accessor that is set directly; it starts as false on each new
         * entry.
         */
        public boolean isOver;

        public String getDay() {
            return day;
        }

        public String getHour() {
            return hour;
        }

        public String getServername() {
            return servername;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setHour(String hour) {
            this.hour = hour;
        }

        public void setServername(String servername) {
            this.servername = servername;
        }
    }
}

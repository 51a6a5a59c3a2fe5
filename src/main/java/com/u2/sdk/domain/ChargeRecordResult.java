/*
 * Models a paged response: an int code and a msg wrap one DataDTO, which carries paging counters
 * and a list of ListsDTO records. Values flow out only through getters, and setters store what
 * they are given with no range or consistency checks. Numeric fields default to 0 and references
 * to null, so an unset code reads as 0 and cannot be told apart from a real 0.
 */
package com.u2.sdk.domain;

import java.util.List;

public class ChargeRecordResult {
    /**
     * This code is an int, so it compares with ==, unlike the String code of ChannelResult.
     */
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

    /**
     * Nothing ties now_page, total_page and total_number to each other or to the size of lists, so
     * any paging logic must check them itself.
     */
    public static class DataDTO {
        /**
         * setLists stores the caller's list reference, and the field is null until it is set.
         */
        private List<ListsDTO> lists;
        private int now_page;
        private int total_number;
        private int total_page;

        public List<ListsDTO> getLists() {
            return lists;
        }

        public int getNow_page() {
            return now_page;
        }

        public int getTotal_number() {
            return total_number;
        }

        public int getTotal_page() {
            return total_page;
        }

        public void setLists(List<ListsDTO> lists) {
            this.lists = lists;
        }

        public void setNow_page(int now_page) {
            this.now_page = now_page;
        }

        public void setTotal_number(int total_number) {
            this.total_number = total_number;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public static class ListsDTO {
            /**
             * Kept as a double while money is a String, so the same record holds two number forms
             * that are not kept in step.
             */
            private double amount;
            /**
             * An int, while time is a String; the two are separate fields, and neither is derived
             * from the other.
             */
            private int create_time;
            private String gameid;
            /**
             * id and lastid are independent ints, and nothing here relates them.
             */
            private int id;
            private int lastid;
            private String money;
            private String other;
            private String paytype;
            private String servername;
            /**
             * state (a String) and status (an int) are separate fields with no mapping between
             * them.
             */
            private String state;
            private int status;
            private String time;

            public double getAmount() {
                return amount;
            }

            public int getCreate_time() {
                return create_time;
            }

            public String getGameid() {
                return gameid;
            }

            public int getId() {
                return id;
            }

            public int getLastid() {
                return lastid;
            }

            public String getMoney() {
                return money;
            }

            public String getOther() {
                return other;
            }

            public String getPaytype() {
                return paytype;
            }

            public String getServername() {
                return servername;
            }

            public String getState() {
                return state;
            }

            public int getStatus() {
                return status;
            }

            public String getTime() {
                return time;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public void setCreate_time(int create_time) {
                this.create_time = create_time;
            }

            public void setGameid(String gameid) {
                this.gameid = gameid;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setLastid(int lastid) {
                this.lastid = lastid;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public void setOther(String other) {
                this.other = other;
            }

            public void setPaytype(String paytype) {
                this.paytype = paytype;
            }

            public void setServername(String servername) {
                this.servername = servername;
            }

            public void setState(String state) {
                this.state = state;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}

/*
 * Holds one page of ListsBean records with now_page and total_page. Each ListsBean mixes int
 * counters with String text and status fields. All access goes through plain getters and setters
 * with no checks.
 */
package com.u2.sdk.domain;

import java.util.List;

public class GiftResult {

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

        /**
         * card_num, part_num and remain_num are ints with no relation enforced, so remain_num may
         * exceed card_num.
         */
        private int card_num;
        private String code;
        private String excerpt;
        /**
         * A String here, while DealResult.ListsBean keeps getstatus as an int.
         */
        private String getstatus;
        /**
         * ID and id are two separate fields with their own accessors, getID/setID and getId/setId,
         * so setting one leaves the other unchanged.
         */
        private String ID;
        private String id;
        private String instructions;
        private String name;
        private int part_num;
        /**
         * percentage is a String, so no numeric range is kept, and callers must parse it before
         * doing arithmetic.
         */
        private String percentage;
        private int remain_num;

        public int getCard_num() {
            return card_num;
        }

        public String getCode() {
            return code;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public String getGetstatus() {
            return getstatus;
        }

        public String getID() {
            return ID;
        }

        public String getId() {
            return id;
        }

        public String getInstructions() {
            return instructions;
        }

        public String getName() {
            return name;
        }

        public int getPart_num() {
            return part_num;
        }

        public String getPercentage() {
            return percentage;
        }

        public int getRemain_num() {
            return remain_num;
        }

        public void setCard_num(int card_num) {
            this.card_num = card_num;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setExcerpt(String excerpt) {
            this.excerpt = excerpt;
        }

        public void setGetstatus(String getstatus) {
            this.getstatus = getstatus;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPart_num(int part_num) {
            this.part_num = part_num;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public void setRemain_num(int remain_num) {
            this.remain_num = remain_num;
        }
    }
}

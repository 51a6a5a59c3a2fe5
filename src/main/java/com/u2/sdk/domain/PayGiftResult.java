/*
 * Holds one page of ListsBean records with the int counters now_page and total_page, and no
 * wrapper object around them. Values go in and out only through setters and getters. Nothing
 * checks that now_page lies between 1 and total_page or that the list fits the page. Both counters
 * read 0 until set, and lists reads null.
 */
package com.u2.sdk.domain;

import java.util.List;

public class PayGiftResult {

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

        private String name;
        private String card_context;
        private String card_num;
        private String excerpt;
        /**
         * ID and id are distinct fields because Java names are case-sensitive. setID and setId
         * each write only their own field, so a value stored under one is not visible through the
         * other's getter.
         */
        private String ID;
        private String code;
        private String remain_num;
        /**
         * percentage, part_num and remain_num are all Strings set one by one. Nothing here derives
         * percentage from the other two, so the three can disagree.
         */
        private String percentage;
        private String part_num;
        private String getstatus;
        private String id;
        private String instructions;

        public String getCard_context() {
            return card_context;
        }

        public String getCard_num() {
            return card_num;
        }

        public String getCharge() {
            return charge;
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

        public String getPart_num() {
            return part_num;
        }

        public String getPercentage() {
            return percentage;
        }

        public String getRemain_num() {
            return remain_num;
        }

        public void setCard_context(String card_context) {
            this.card_context = card_context;
        }

        public void setCard_num(String card_num) {
            this.card_num = card_num;
        }

        public void setCharge(String charge) {
            this.charge = charge;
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

        public void setPart_num(String part_num) {
            this.part_num = part_num;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public void setRemain_num(String remain_num) {
            this.remain_num = remain_num;
        }

        /**
         * charge is declared after the methods that use it. Java resolves fields anywhere in the
         * class body, so getCharge and setCharge work the same as if it were declared at the top.
         */
        private String charge;
    }
}

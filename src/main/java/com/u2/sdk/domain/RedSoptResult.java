/*
 * Holds Strings a and b and a CBean that groups four small beans made only of int fields:
 * ServerBean with future and open, TransactionBean and PostsBean each with log, and CardBean with
 * log and total. Everything is plain getters and setters. Every int reads 0 until set and every
 * nested bean is null, so a chained read such as getC().getCard().getTotal() throws
 * NullPointerException if any link is missing.
 */
package com.u2.sdk.domain;

public class RedSoptResult {

    private String a;
    private String b;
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

    public static class CBean {

        private ServerBean server;
        private TransactionBean transaction;
        private PostsBean posts;
        private CardBean card;

        public CardBean getCard() {
            return card;
        }

        public PostsBean getPosts() {
            return posts;
        }

        public ServerBean getServer() {
            return server;
        }

        public TransactionBean getTransaction() {
            return transaction;
        }

        public void setCard(CardBean card) {
            this.card = card;
        }

        public void setPosts(PostsBean posts) {
            this.posts = posts;
        }

        public void setServer(ServerBean server) {
            this.server = server;
        }

        public void setTransaction(TransactionBean transaction) {
            this.transaction = transaction;
        }

        /**
         * future and open are independent ints with no declared relation or range; both start at
         * 0.
         */
        public static class ServerBean {

            private int future;
            private int open;

            public int getFuture() {
                return future;
            }

            public int getOpen() {
                return open;
            }

            public void setFuture(int future) {
                this.future = future;
            }

            public void setOpen(int open) {
                this.open = open;
            }
        }

        /**
         * TransactionBean and PostsBean have the same single int field but are separate classes,
         * so one cannot be assigned where the other is expected.
         */
        public static class TransactionBean {

            private int log;

            public int getLog() {
                return log;
            }

            public void setLog(int log) {
                this.log = log;
            }
        }

        public static class PostsBean {

            private int log;

            public int getLog() {
                return log;
            }

            public void setLog(int log) {
                this.log = log;
            }
        }

        public static class CardBean {

            /**
             * log and total are set independently, and nothing keeps log at or below total.
             */
            private int log;
            private int total;

            public int getLog() {
                return log;
            }

            public int getTotal() {
                return total;
            }

            public void setLog(int log) {
                this.log = log;
            }

            public void setTotal(int total) {
                this.total = total;
            }
        }
    }
}

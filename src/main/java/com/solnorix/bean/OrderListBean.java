/*
 * Read-only model of an order-list reply: data holds a records list, one RecordsBean per order
 * with its id, cover, title and payAmount. There are no constructors or setters, so every field
 * keeps its Java default (null or 0) unless it is filled reflectively.
 */
package com.solnorix.bean;

import java.util.List;

public class OrderListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {
            private int orderId;
            private String cover;
            private String title;
            private int payAmount;

            public int getOrderId() {
                return orderId;
            }

            public String getCover() {
                return cover;
            }

            public String getTitle() {
                return title;
            }

            public int getPayAmount() {
                return payAmount;
            }
        }
    }
}

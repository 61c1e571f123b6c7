package com.solnorix.bean;

import java.util.List;

/**
 * Holds a paged coupon list in which each record carries only the two ints man and jian. Both read
 * 0 when the response omits them, and no code here checks how they relate.
 */
public class CouponBean {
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
            private int man;
            private int jian;

            public int getMan() {
                return man;
            }

            public int getJian() {
                return jian;
            }
        }
    }
}

package com.solnorix.bean;

import java.util.List;

/**
 * Holds a paged list of coupon details, which have the same man and jian ints as CouponBean plus a
 * start and end time.
 */
public class CouponDetailsBean {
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
            /**
             * Both times stay strings exactly as sent; comparing them against the current time is
             * left to callers.
             */
            private String startTime;
            private String endTime;

            public int getMan() {
                return man;
            }

            public int getJian() {
                return jian;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }
        }
    }
}

/*
 * Holds a paged list of score records from the server, with data.records holding one entry per
 * record. No setter or constructor fills the fields, so they keep Java defaults (null, 0) unless
 * the response parser sets them.
 */
package com.solnorix.bean;

import java.util.List;

public class AmountBean {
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
            private String createTime;
            private String remark;
            /**
             * An int, so it holds whole points only, and it reads 0 when the response leaves it
             * out.
             */
            private int score;

            public String getCreateTime() {
                return createTime;
            }

            public String getRemark() {
                return remark;
            }

            public int getScore() {
                return score;
            }
        }
    }
}

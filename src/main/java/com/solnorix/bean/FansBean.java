/*
 * Holds a paged fan list, where each record carries the fan's id, name and avatar. records stays
 * null when the response has no list.
 */
package com.solnorix.bean;

import java.util.List;

public class FansBean {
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
            private int id;
            private String name;
            private String avatar;

            /**
             * 0 when the response leaves it out, so a caller can tell a missing id from a real one
             * only if the server never sends 0.
             */
            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }
}

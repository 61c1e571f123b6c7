package com.solnorix.bean;

import java.util.List;

/**
 * Holds a paged list of collected teachers, with each record carrying an id, name, avatar and
 * remark. records is null, not empty, when the response has no list.
 */
public class CollectTeacherBean {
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
            private String remark;

            /**
             * The number that identifies this teacher in later requests; it is 0 when the response
             * leaves it out.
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

            public String getRemark() {
                return remark;
            }
        }
    }
}

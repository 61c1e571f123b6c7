/*
 * Read-only model of a study-list reply: data.records lists entries with courseId, title, cover,
 * tAvatar, tName and a time string. All fields stay at their Java defaults unless they are filled
 * reflectively.
 */
package com.solnorix.bean;

import java.util.List;

public class StudyBean {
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
            private int courseId;
            private String title;
            private String cover;
            /**
             * The getters are getTAvatar and getTName, but a field-based mapper such as Gson
             * matches the keys tAvatar and tName by field name, not through these getters.
             */
            private String tAvatar;
            private String tName;
            private String time;

            public int getCourseId() {
                return courseId;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getTAvatar() {
                return tAvatar;
            }

            public String getTName() {
                return tName;
            }

            public String getTime() {
                return time;
            }
        }
    }
}

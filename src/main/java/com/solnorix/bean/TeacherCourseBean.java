/*
 * Read-only model of a teacher's course list: data.records holds one RecordsBean per course with
 * id, title, cover, tavatar, tname, price, buyCount, type, living and link. It has the same shape
 * as RecommendCourseBean's records without the collection and view counts and the collection flag.
 * The two types are still separate, so neither can stand in for the other.
 */
package com.solnorix.bean;

import java.util.List;

public class TeacherCourseBean {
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
            private String title;
            private String cover;
            private String tavatar;
            private String tname;
            private int price;
            private int buyCount;
            private int type;
            /**
             * Read through isLiving, and it stays false when the reply omits it.
             */
            private boolean living;
            private String link;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getTavatar() {
                return tavatar;
            }

            public String getTname() {
                return tname;
            }

            public int getPrice() {
                return price;
            }

            public int getBuyCount() {
                return buyCount;
            }

            public int getType() {
                return type;
            }

            public boolean isLiving() {
                return living;
            }

            public String getLink() {
                return link;
            }
        }
    }
}

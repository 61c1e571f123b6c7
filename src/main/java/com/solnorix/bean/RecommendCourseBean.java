/*
 * Read-only model of a recommended-course reply, where data.records lists one RecordsBean per
 * course card. There are no setters, so every field keeps its Java default (null, 0 or false)
 * unless it is filled reflectively, the way Gson fills CollectTeacherBean in
 * CollectTeacherFragment.
 */
package com.solnorix.bean;

import java.util.List;

public class RecommendCourseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * A reflective mapper such as Gson matches JSON keys to these field names, so renaming a
         * field such as buyCount or tavatar leaves it at its default.
         */
        public static class RecordsBean {
            private int id;
            private String title;
            private String cover;
            private String tavatar;
            private String tname;
            private int price;
            private int buyCount;
            private int collectionCount;
            private int viewCount;
            /**
             * It is read through isCollection, and a reply that omits it gives false, the same as
             * an explicit false.
             */
            private boolean collection;
            private boolean living;
            private int type;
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

            public int getCollectionCount() {
                return collectionCount;
            }

            public int getViewCount() {
                return viewCount;
            }

            public boolean isCollection() {
                return collection;
            }

            public boolean isLiving() {
                return living;
            }

            public int getType() {
                return type;
            }

            public String getLink() {
                return link;
            }
        }
    }
}

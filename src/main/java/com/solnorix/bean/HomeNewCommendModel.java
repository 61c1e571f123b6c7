package com.solnorix.bean;

import java.util.List;

/**
 * Holds the home recommend response, with one DataBean per group that has a title, an icon, a
 * topCourse and a courses list. HomeNewCommendBean turns these into section rows: a group becomes
 * a header row and each CoursesBean becomes a course row. topCourse is kept apart from courses, so
 * it is not counted among the list's rows.
 */
public class HomeNewCommendModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String icon;
        /**
         * Null when the group has no featured course, and separate from the courses list.
         */
        private CoursesBean topCourse;
        private List<CoursesBean> courses;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public CoursesBean getTopCourse() {
            return topCourse;
        }

        public List<CoursesBean> getCourses() {
            return courses;
        }

        public static class CoursesBean {
            private int id;
            private String link;
            private String cover;
            private String title;
            private int collectionCount;
            private int viewCount;
            /**
             * Writable together with collectionCount, so a row can show a new collect state
             * without parsing again; the two setters do not update each other.
             */
            private boolean collection;
            private boolean living;
            private int type;

            public int getId() {
                return id;
            }

            public String getLink() {
                return link;
            }

            public String getCover() {
                return cover;
            }

            public String getTitle() {
                return title;
            }

            public int getCollectionCount() {
                return collectionCount;
            }

            /**
             * Takes any int with no floor, so a caller that lowers it must keep it from going
             * below 0 itself.
             */
            public void setCollectionCount(int collectionCount) {
                this.collectionCount = collectionCount;
            }

            public int getViewCount() {
                return viewCount;
            }

            public boolean isCollection() {
                return collection;
            }

            public void setCollection(boolean collection) {
                this.collection = collection;
            }

            public boolean isLiving() {
                return living;
            }

            public int getType() {
                return type;
            }
        }
    }
}
